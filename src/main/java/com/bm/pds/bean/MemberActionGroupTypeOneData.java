/*
 * Pairs MemberActionGroupTypeOneRow entries with a total that is kept as a string.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class MemberActionGroupTypeOneData {
	public String total;
	public ArrayList<MemberActionGroupTypeOneRow> rows;
	
	
}
