/*
 * Pairs a news type name with its id, both starting as empty strings.
 */
package com.bm.pds.bean;

public class InfoType {
	public String newsTypeName="";
	public String newsTypeId="";

}
