/*
 * Holds an int total and a rows list, which starts empty rather than null.
 */
package com.bm.pds.bean;

import java.util.ArrayList;
import java.util.List;

public class QueryRegeditData {
	public int total;
	public List<QueryRegedit> rows=new ArrayList<QueryRegedit>();
}
