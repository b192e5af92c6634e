/*
 * Extends ResponseBase with a data list of InfoItem3 entries.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class CollInfoTypeListResponse extends ResponseBase{
	public ArrayList<InfoItem3> data;
}
