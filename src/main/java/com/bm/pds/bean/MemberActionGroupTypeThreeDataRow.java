/*
 * Holds a news author, image, title, creation date and action id as strings.
 */
package com.bm.pds.bean;

public class MemberActionGroupTypeThreeDataRow {

	public String newsAuthor;	
	public String newsImg;//新闻图
	public String newsTitle;//新闻标题
	public String createDate;
	public String actionId;
}
