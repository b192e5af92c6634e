/*
 * Holds one company listing as thirteen public strings, with date and saveTime also kept as text,
 * all null until set.
 */
package com.bm.pds.bean;

public class ListCompanyRow {
	public String area;
	public String date;
	public String template;
	public String companyName;
	public String state;
	public String companyId;
	public String address;
	public String companyType;
	public String imgCover;
	public String imgLogo;
	public String intro;
	public String phone;
	public String saveTime;
	
}
