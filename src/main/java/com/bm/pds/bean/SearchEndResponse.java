/*
 * Response wrapping pages of search result rows plus code and message.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class SearchEndResponse extends ResponseBase {
    public ArrayList<SearchEndData> data;
}
