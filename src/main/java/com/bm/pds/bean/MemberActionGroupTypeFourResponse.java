/*
 * Extends ResponseBase with a data list of MemberActionGroupTypeFourData blocks.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class MemberActionGroupTypeFourResponse extends ResponseBase{
	public ArrayList<MemberActionGroupTypeFourData> data;
}
