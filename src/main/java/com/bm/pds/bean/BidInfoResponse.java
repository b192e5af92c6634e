/*
 * Extends ResponseBase with a data list of BidRows, each carrying an area, a total and BidInfo
 * rows.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class BidInfoResponse extends ResponseBase{
	public ArrayList<BidRows> data;
}
