/*
 * Response wrapping pages of SuijiData plus code and message fields.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class SuijiRepons  extends ResponseBase{

    public ArrayList<SuijiData> data;
}
