/*
 * Hot search entry with id, name, image and two short-name fields.
 */
package com.bm.pds.bean;

public class SearchHotData {
    public String name;
	public String id;
	public String img;
	public String template;
	public String company_abbreviation;
	
	
}
