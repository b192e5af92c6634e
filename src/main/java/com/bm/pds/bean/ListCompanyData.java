/*
 * Pairs ListCompanyRow entries with a total that is kept as a string.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class ListCompanyData {
	public ArrayList<ListCompanyRow> rows;
	public String total;
}
