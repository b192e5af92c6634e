/*
 * Extends ResponseBase with a data list of BidChangYongData entries.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class BidChangYong extends ResponseBase{
	public ArrayList<BidChangYongData> data;
}
