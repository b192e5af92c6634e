/*
 * One page of company entries with the total count as text.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class SearchCompanyServiceCompanyRows {
    public String total;
    public ArrayList<SearchCompanyServiceCompany> rows;
}
