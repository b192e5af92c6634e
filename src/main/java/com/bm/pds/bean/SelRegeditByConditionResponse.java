/*
 * Response wrapping pages of filtered regedit rows plus code and message.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class SelRegeditByConditionResponse extends ResponseBase {

    public ArrayList<SelRegeditByConditionData> data;
}
