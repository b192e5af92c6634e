/*
 * Extends ResponseBase with a data list of DrugInfoData bundles.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class DrugInfoResponse extends ResponseBase{
	public ArrayList<DrugInfoData> data;
}
