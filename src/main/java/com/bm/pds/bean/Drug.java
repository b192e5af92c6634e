/*
 * Holds one drug's details as a BeanBase subclass, mixing public string fields that are read
 * directly with private ones that are reached only through getters and setters. Each accessor
 * reads or writes its field with no checks, so null and empty values pass through unchanged.
 * Fields with near-identical names, such as name and drug_name or prodctionCompany and
 * productionCompany, are separate storage, and setting one leaves the other untouched.
 */
package com.bm.pds.bean;

public class Drug extends BeanBase{ // 药品中的详细信息
	/**
	 * state and date are private, so callers must go through getState/setState and
	 * getDate/setDate.
	 */
	private String state;
	private String date;
	public String name;
	public String img;
	public String norms;
	public String company;
	public String clausesId;
	public String harea;// 药品中类代码
	public String prodctionCompany;// 生产企业
	/**
	 * gengxin is private and is exposed only through the accessor pair just below.
	 */
	private String gengxin;//更新
	public String getGengxin() {
		return gengxin;
	}

	public void setGengxin(String gengxin) {
		this.gengxin = gengxin;
	}


	public String coefficient;// 价格系数
	public String barea;// 基药医保代码
	public String typeName;//药品类型
	public String typeDrug;//服用方式
	public String basicType;//基药
	public String basicTypes;//基药完全匹配
	public String healthType;// 健药住院--门诊
	public String healthTypes;//健药续配
	public String prodctImg;
	public String drugName;
	public String productionCompany;
	public String standard;

	/**
	 * The underscore-named fields from here down are private and are reached only through the
	 * matching get/set pairs below. They stay independent of the camelCase public fields above.
	 */
	private String city_name;
	private String city_year;
	private String drug_name;
	private String drug_specification;
	private String produce_address;
	private String drug_price;
	private String drug_bid_price;
	private String drug_formulations;
	private String drug_package;
	private String drug_ratio;
	private String drug_quality_level;
	private String drug_remark;

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getCity_year() {
		return city_year;
	}

	public void setCity_year(String city_year) {
		this.city_year = city_year;
	}

	public String getDrug_name() {
		return drug_name;
	}

	public void setDrug_name(String drug_name) {
		this.drug_name = drug_name;
	}

	public String getDrug_specification() {
		return drug_specification;
	}

	public void setDrug_specification(String drug_specification) {
		this.drug_specification = drug_specification;
	}

	public String getProduce_address() {
		return produce_address;
	}

	public void setProduce_address(String produce_address) {
		this.produce_address = produce_address;
	}

	public String getDrug_price() {
		return drug_price;
	}

	public void setDrug_price(String drug_price) {
		this.drug_price = drug_price;
	}

	public String getDrug_bid_price() {
		return drug_bid_price;
	}

	public void setDrug_bid_price(String drug_bid_price) {
		this.drug_bid_price = drug_bid_price;
	}

	public String getDrug_formulations() {
		return drug_formulations;
	}

	public void setDrug_formulations(String drug_formulations) {
		this.drug_formulations = drug_formulations;
	}

	public String getDrug_package() {
		return drug_package;
	}

	public void setDrug_package(String drug_package) {
		this.drug_package = drug_package;
	}

	public String getDrug_ratio() {
		return drug_ratio;
	}

	public void setDrug_ratio(String drug_ratio) {
		this.drug_ratio = drug_ratio;
	}

	public String getDrug_quality_level() {
		return drug_quality_level;
	}

	public void setDrug_quality_level(String drug_quality_level) {
		this.drug_quality_level = drug_quality_level;
	}

	public String getDrug_remark() {
		return drug_remark;
	}

	public void setDrug_remark(String drug_remark) {
		this.drug_remark = drug_remark;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * img is also public, so this getter and direct field access read the same value.
	 */
	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * name, norms and company are public as well, so these accessors add no checks beyond direct
	 * field access.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNorms() {
		return norms;
	}

	public void setNorms(String norms) {
		this.norms = norms;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

}
