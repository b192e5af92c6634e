/*
 * Extends ResponseBase with a data list of LinkOursData contact entries.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class LinkOursResponseData extends ResponseBase{
	public ArrayList<LinkOursData> data;
}
