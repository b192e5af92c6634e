/*
 * One page of news items, where total here is an int count.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class TodayNewsResponseData {
    public ArrayList<TodayNews> rows;
    public int total;
}
