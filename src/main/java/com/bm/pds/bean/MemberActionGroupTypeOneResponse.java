/*
 * Extends ResponseBase with a data list of MemberActionGroupTypeOneData blocks.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class MemberActionGroupTypeOneResponse extends ResponseBase{
	
	public ArrayList<MemberActionGroupTypeOneData> data;
}
