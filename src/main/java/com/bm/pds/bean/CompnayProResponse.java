/*
 * Extends ResponseBase with a data list of CompnayProResponseData entries.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class CompnayProResponse extends ResponseBase{
	public ArrayList<CompnayProResponseData> data;
}
