/*
 * Holds one product's image, area codes, name, maker, type and standard, all as strings.
 */
package com.bm.pds.bean;

public class ModolPro {
	public String prodctImg;
	public String harea;// 药品中类代码
	public String barea;
	public String drugName;
	public String productionCompany;
	public String typeName;
	public String standard;// 规格
}
