/*
 * Holds seven public string fields for one entry, each null until it is assigned.
 */
package com.bm.pds.bean;

public class BidChangYongData {
	public String aid;
	public String actionType;
	public String actionId;
	public String updatesign;
	public String memberId;
	public String title;
	public String tableName;

}
