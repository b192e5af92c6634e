/*
 * Pairs a list of DirectoryDrugManagerRow entries with a total that is kept as text.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class DirectoryDrugManagerData {
	public ArrayList<DirectoryDrugManagerRow> rows;
	public String total;//总数

}
