/*
 * Extends ResponseBase with a data list of MemberActionGroupTypeTwoData blocks.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class MemberActionGroupTypeTwoResponse extends ResponseBase{
	public ArrayList<MemberActionGroupTypeTwoData> data;
}
