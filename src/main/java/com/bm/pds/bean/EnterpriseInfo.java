package com.bm.pds.bean;

/**
 * Mixes company data with product fields such as biddingPrice and standard; all are Strings.
 */
public class EnterpriseInfo {

	public String address;// 地址
	public String area;// 区域
	public String drugName;// 药品描述
	public String phone;// 电话
	public String imgLogo;// logo
	public String imgCover;// 封面
	public String companyId;// 企业id
	public String companyType;// 企业类型
	public String template;// 类型
	public String remark;//备注
	public String clausesId;//编号
	public String companyName;//企业名称
	public String pIntro;
	public String type_drug;//药品类型
	public String biddingPrice;//中标价格
	public String standard;//规格
	public String pid;
	public String pSequence;
}
