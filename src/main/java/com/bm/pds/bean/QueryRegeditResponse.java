/*
 * Response wrapping a list of regedit data items plus code and message.
 */
package com.bm.pds.bean;

import java.util.List;

public class QueryRegeditResponse extends ResponseBase {
   public List<QueryRegeditData> data; 
}
