/*
 * Pairs EnterpriseInfoDataRows entries with an int total, which defaults to zero.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class EnterpriseInfoData {
	public int total;
	public ArrayList<EnterpriseInfoDataRows> rows;

}
