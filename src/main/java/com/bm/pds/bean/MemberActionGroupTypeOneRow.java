/*
 * Holds one drug row tied to an action id, with all seven fields as plain strings.
 */
package com.bm.pds.bean;

public class MemberActionGroupTypeOneRow {
	
	public String harea;
	public String drugImg;
	public String drugName;
	public String prodctionCompany;
	public String standard;
	public String barea;
	public String actionId;//行为id

}
