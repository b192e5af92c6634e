/*
 * One page of hot search entries with the total as text.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class SearchHotDataRows {
   public String total;
   public ArrayList<SearchHotData> rows;
}
