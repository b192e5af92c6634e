/*
 * Holds one news item as a BeanBase subclass. Every text field starts as an empty string, so none
 * is null by default.
 */
package com.bm.pds.bean;

public class InfoItem extends BeanBase{
	public String infoContent="";
	public String newsSummary="";
	public String newsId="";
	public String newsAuthor="";
	public String keyword="";
	public String newsImg="";
	public String newsSource="";
	public String createDate="";
	public String newsTitle="";
	public String actionId="";

}
