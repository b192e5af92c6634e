/*
 * Holds the same news fields as InfoItem but without actionId, and extends ResponseBase instead.
 * Each field starts as an empty string.
 */
package com.bm.pds.bean;

public class InfoItem2 extends ResponseBase{
	public String infoContent="";
	public String newsSummary="";
	public String newsId="";
	public String newsAuthor="";
	public String keyword="";
	public String newsImg="";
	public String newsSource="";
	public String createDate="";
	public String newsTitle="";

}
