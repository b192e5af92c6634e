/*
 * One page of company search rows with the total as text.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class SearchCompanyServiceSearchData {
    public String total;
    public ArrayList<SearchCompanyServiceSearchRow> rows;
}
