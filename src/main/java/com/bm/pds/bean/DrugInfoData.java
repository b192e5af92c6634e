/*
 * Bundles five independent lists, typed ListbasicDrug, ListhealthDrug, SaleslistData,
 * DrugInfoDataRowsT and DrugInfoDataRows.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class DrugInfoData {

	public ArrayList<ListbasicDrug> listbasicDrug1;
	public ArrayList<ListhealthDrug> listhealth1;
	public ArrayList<SaleslistData> saleslist;
	public ArrayList<DrugInfoDataRowsT> mediclist;
	public ArrayList<DrugInfoDataRows> drugDetail;

}
