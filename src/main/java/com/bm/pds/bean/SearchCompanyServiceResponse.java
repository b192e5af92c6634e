/*
 * Response whose data list carries company, area and shortcut groupings.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class SearchCompanyServiceResponse extends ResponseBase {
    public ArrayList<SearchCompanyServiceData> data;
   
}
