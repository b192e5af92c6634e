/*
 * One page of DrugInfoDataRows entries with the total as text.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class SuijiData {
    public String total;
    public ArrayList<DrugInfoDataRows> rows;
}
