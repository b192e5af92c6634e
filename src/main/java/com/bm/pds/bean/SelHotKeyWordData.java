/*
 * Page of hot keywords whose total is read as an int, not a string.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class SelHotKeyWordData {
    public int total;          //  总条数
    public ArrayList<SelHotKeyWord> rows;       // 药品
}
