/*
 * Extends ResponseBase with a data list of DirectoryDrugManagerData blocks.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class DirectoryDrugManagerResponse extends ResponseBase{
	public ArrayList<DirectoryDrugManagerData> data;
}
