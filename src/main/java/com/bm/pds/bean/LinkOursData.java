/*
 * Holds contact details as ten public strings. Unlike LinkOurs, these start null rather than
 * empty.
 */
package com.bm.pds.bean;

public class LinkOursData {
	public String telphone;
	public String qqNumber;
	public String remark;
	public String microblog;
	public String email;
	public String address;
	public String usinghelp;
	public String contactId;
	public String wechat;
	public String publicWechatNum;

}
