/*
 * One page of search result rows with the total as text.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class SearchEndData {
    public String total;
    public ArrayList<SeachEndDataRows> rows;
}
