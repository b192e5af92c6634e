/*
 * Holds six contact text fields, each starting as an empty string.
 */
package com.bm.pds.bean;

public class LinkOurs {
	public String telphone="";
	public String qqNumber="";
	public String microblog="";
	public String email="";
	public String address="";
	public String remark="";
	

}
