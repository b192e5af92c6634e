/*
 * Extends ResponseBase with a data list of GaoShou entries.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class GaoShouResponse extends ResponseBase{
	public ArrayList<GaoShou> data;
}
