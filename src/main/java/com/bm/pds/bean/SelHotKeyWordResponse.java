/*
 * Response wrapping pages of hot keywords plus code and message.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class SelHotKeyWordResponse extends ResponseBase {
    
    public ArrayList<SelHotKeyWordData> data;
}
