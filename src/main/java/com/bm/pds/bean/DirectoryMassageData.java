/*
 * Holds a single areaName string, which is null until it is assigned.
 */
package com.bm.pds.bean;

public class DirectoryMassageData {
	public String areaName;
}
