/*
 * Pairs MemberActionGroupTypeThreeDataRow entries with a total that is kept as a string.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class MemberActionGroupTypeThreeData {

	public String total;
	public ArrayList<MemberActionGroupTypeThreeDataRow> rows;
}
