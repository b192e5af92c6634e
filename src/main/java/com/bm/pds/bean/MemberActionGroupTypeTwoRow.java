/*
 * Holds one bid row tied to an action id. Price, coefficient and yearName are strings, so any
 * arithmetic on them needs parsing first.
 */
package com.bm.pds.bean;

public class MemberActionGroupTypeTwoRow {

	public String biddingPrice;
	public String area;//(中标地)(地区)
	public String coefficient;
	public String qualityLevel;
	public String standard;//规格
	public String typeDrug;//剂型
	public String drugName;//药品名
	public String actionId;//行为
	public String unit;
	public String yearName;
	public String prodctionCompany;
	public String remark;
}
