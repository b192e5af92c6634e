/*
 * Holds a single item name as a public string field, with no behavior.
 */
package com.bm.pds.bean;

public class AreaItem {
	public String itemname;
}
