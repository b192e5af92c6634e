/*
 * Extends ResponseBase. data lists inner Temp blocks, each holding InfoItem3 rows and an int
 * total.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class InfoTypeListResponse extends ResponseBase{
	public ArrayList<Temp> data;
	
	public class Temp{
		public int total;
		public ArrayList<InfoItem3> rows;
	}
}
