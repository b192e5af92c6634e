/*
 * Extends ResponseBase with a data list of LinkOurs contact entries.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class LinkOursResponse extends ResponseBase{
	public ArrayList<LinkOurs> data;
}
