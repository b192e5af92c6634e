/*
 * Holds area, type1, drugType and a total kept as text, alongside a list of DirectoryDrugTypeRow
 * rows.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class DirectoryDrugTypeData {

	public String area;
	public String type1;
	public String total;
	public String drugType;//(name)
	public ArrayList<DirectoryDrugTypeRow> rows;

}
