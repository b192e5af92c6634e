/*
 * Pairs MemberActionGroupTypeTwoRow entries with a total that is kept as a string.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class MemberActionGroupTypeTwoData {
	public String total;
		public ArrayList<MemberActionGroupTypeTwoRow> rows;
}
