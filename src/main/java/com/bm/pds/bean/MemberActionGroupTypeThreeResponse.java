/*
 * Extends ResponseBase with a data list of MemberActionGroupTypeThreeData blocks.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class MemberActionGroupTypeThreeResponse extends ResponseBase{
	public ArrayList<MemberActionGroupTypeThreeData> data;
}
