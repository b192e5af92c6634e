/*
 * Extends ResponseBase with a data list of EnterpriseInfoDataRows groups.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class EnterpriseInfoResponse extends ResponseBase{
	public ArrayList<EnterpriseInfoDataRows> data;
}
