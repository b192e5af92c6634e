/*
 * Holds one drug entry as public strings. prodctionCompany and productionCompany are separate
 * fields, and each is null until set.
 */
package com.bm.pds.bean;

public class DrugItemT {
	public String harea;// 药品中类代码
	public String prodctionCompany;// 生产企业
	public String prodctImg;// 产品照片
	public String productionCompany;
	public String typeName;// 药品类型typename
	public String drugName;// 药品名
	public String standard;// 规格
	public String barea;

	public String clausesId;

}
