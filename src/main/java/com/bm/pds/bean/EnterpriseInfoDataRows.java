/*
 * Groups contact persons, EnterpriseInfo rows and DrugInfoDataRows products, with a total kept as
 * text.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class EnterpriseInfoDataRows {
	public String total;
	public ArrayList<PersonList> personList;//联系人
	public ArrayList<EnterpriseInfo> rows;
	public ArrayList<DrugInfoDataRows> productionList;
}
