package com.bm.pds.bean;

/**
 * One directory row; every field is a String with no default.
 */
public class DirectoryDrugManagerRow {
	public String healthArea;//医保类型
	public String area;//地区
	public String limitThat;//限定要求
	public String sindex;
	public String standard;//规格
	public String healthId;//id
	public String type1;
	public String type2;
	public String drugType;//药品类型
	public String drugName;//药品名
	public String healthType;

}
