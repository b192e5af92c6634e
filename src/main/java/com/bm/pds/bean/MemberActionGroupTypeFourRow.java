/*
 * Holds a company name, cover image, action id and template, all as strings.
 */
package com.bm.pds.bean;

public class MemberActionGroupTypeFourRow {

	public String img_cover;//企业封面
	public String companyName;
	public String actionId;//行为id
	public String template;//简介
}
