/*
 * One page of filtered regedit rows with the total as text.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class SelRegeditByConditionData {
    public String total;          //  总条数
    public ArrayList<SelRegeditByCondition> rows;       // 药品
}
