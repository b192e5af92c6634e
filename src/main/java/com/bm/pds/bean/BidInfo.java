package com.bm.pds.bean;

/**
 * One bidding record; BidRows groups these under an area.
 */
public class BidInfo {
	public String area;// 地区
	public String yearName;// 年份
	public String biddingId;// 序号

}
