/*
 * Pairs ModolProrow entries with a total that is kept as a string.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class ModolProdata {

	public String total;
	public ArrayList<ModolProrow> rows;
}
