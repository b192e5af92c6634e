/*
 * Same shape as DrugInfoDataMedi: DrugInfoDataRows rows plus a total kept as text.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class DrugInfoDataRowsT {

	public ArrayList<DrugInfoDataRows> rows;
	public String total;

}
