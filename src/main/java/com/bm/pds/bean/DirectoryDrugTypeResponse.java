/*
 * Extends ResponseBase with a data list of DirectoryDrugTypeData groups.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class DirectoryDrugTypeResponse extends ResponseBase{
	public ArrayList<DirectoryDrugTypeData> data;
}
