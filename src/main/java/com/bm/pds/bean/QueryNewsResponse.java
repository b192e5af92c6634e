/*
 * Extends ResponseBase with a data list of QueryNewsData news entries.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class QueryNewsResponse extends ResponseBase{
	public ArrayList<QueryNewsData> data;
}
