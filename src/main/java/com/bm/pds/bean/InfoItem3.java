/*
 * ResponseBase subclass whose news text fields start empty. Unlike them, keyword is a string list
 * that starts null.
 */
package com.bm.pds.bean;

import java.util.List;

public class InfoItem3 extends ResponseBase{
	public String infoContent="";
	public String newsSummary="";
	public String newsId="";
	public String newsAuthor="";
	public List<String> keyword=null;
	public String newsImg="";
	public String newsSource="";
	public String createDate="";
	public String newsTitle="";
	

}
