/*
 * Holds one drug row as public strings, each one null until it is assigned.
 */
package com.bm.pds.bean;

public class DrugInfoDataRows {

	public String companyName;//药品企业
	/**
	 * id is text, not a number, so sorting or comparing it numerically needs an explicit parse.
	 */
	public String id;//序号
	public String template;//竞价截止日
	public String imgUrl;//药品图片
	/**
	 * prodctionCompany and productionCompany are distinct fields, and filling one does not fill
	 * the other.
	 */
	public String prodctionCompany;//生产企业
	public String drugName;//药品名称
	public String productionCompany;
	public String standard;//规格
	public String biddingPrice;//起止价格
	public String area;
	public String approvalNumber;//批准文号
	public String cExplain;
	public String intro;
	public String unit;//生产企业所在地区
	public String pImg;
	public String pTitle;
	public String pIntro;
	public String agentType;
	public String harea;
	public String barea;
	public String yearName;
	public String darea;
	public String clausesId;
	public String coefficient;
	public String remark;
	public String aId;
	public String qualityLevel;
	public String biddingId;
	public String companyId;



	public String type_drug;

}
