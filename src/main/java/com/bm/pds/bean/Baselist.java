/*
 * Pairs a list of DrugInfoDataRows with a total that is kept as a string.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class Baselist {
	public ArrayList<DrugInfoDataRows> rows;
	public String total;
}
