/*
 * Response whose data list carries pages of draw information rows.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class RandomInfoResponse extends ResponseBase {
     	    
     public ArrayList<RandomInfoData> data;	
}
