/*
 * Extends ResponseBase with a data list of ModolProdata blocks.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class ModolProRespone extends ResponseBase{

	public ArrayList<ModolProdata> data;
}
