/*
 * Response wrapping pages of company search rows plus code and message.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class SearchCompanyServiceSearchResponse extends ResponseBase {

    public ArrayList<SearchCompanyServiceSearchData> data;
   
}
