/*
 * Holds one regeidt record and a list of QueryRegeditInfoState entries.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class QueryRegeditInfoData {
	public QueryRegeditInfoRegeidt regeidt;
	public ArrayList<QueryRegeditInfoState> state;

}
