/*
 * Bundles an area string, a total kept as text, and a list of BidInfo rows.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class BidRows {
	public String area;
	public String total;
	public ArrayList<BidInfo> rows;
}
