/*
 * Extends ResponseBase with a data list of DefaultAll keyword bundles.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class DefaultKeyWordResponse extends ResponseBase{
	public ArrayList<DefaultAll> data;
}
