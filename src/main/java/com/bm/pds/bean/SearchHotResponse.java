/*
 * Response wrapping pages of hot search entries plus code and message.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class SearchHotResponse extends ResponseBase {
    public ArrayList<SearchHotDataRows> data;

}
