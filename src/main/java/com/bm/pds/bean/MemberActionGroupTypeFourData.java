/*
 * Pairs MemberActionGroupTypeFourRow entries with a total that is kept as a string.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class MemberActionGroupTypeFourData {
	public String total;
	public ArrayList<MemberActionGroupTypeFourRow> rows;
	

}
