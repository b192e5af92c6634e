/*
 * Holds seven public string fields for one drug entry, each null until it is assigned.
 */
package com.bm.pds.bean;

public class DrugItem {
	
	public String harea;
	public String darea;
	public String prodctionCompany;//生产企业
	public String drugName;//药品名
	public String standard;//规格
	public String id;
	public String imgUrl;//药品图片

}
