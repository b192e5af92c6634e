/*
 * Holds a single typeName string, which is null until it is assigned.
 */
package com.bm.pds.bean;

public class DirectoryDrugTypeRow {
	public String typeName;

}
