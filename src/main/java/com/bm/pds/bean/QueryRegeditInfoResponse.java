/*
 * Response holding a list of regedit info entries with the base code and message.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class QueryRegeditInfoResponse extends ResponseBase {
   
   public ArrayList<QueryRegeditInfoData> data;
   
}
