/*
 * Extends ResponseBase with a data list of InfoType name-and-id pairs.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class InfoTypeResponse extends ResponseBase{
	public ArrayList<InfoType> data;
}
