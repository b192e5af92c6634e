/*
 * Extends ResponseBase with a data list of ListCompanyData blocks.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class ListCompanyResponse extends ResponseBase{

	public ArrayList<ListCompanyData> data;
}
