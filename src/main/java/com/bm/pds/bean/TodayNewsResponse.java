/*
 * Response wrapping pages of news items plus code and message.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class TodayNewsResponse extends ResponseBase {
    public ArrayList<TodayNewsResponseData> data;
}
