/*
 * Same fields as ModolPro plus an extra clausesId, with all eight fields as plain strings.
 */
package com.bm.pds.bean;

public class ModolProrow {
	public String prodctImg;
	public String harea;// 药品中类代码
	public String barea;
	public String drugName;
	public String productionCompany;
	public String typeName;
	public String standard;// 规格
	public String clausesId;

}
