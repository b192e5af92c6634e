/*
 * Holds a single drugarea string, which is null until it is assigned.
 */
package com.bm.pds.bean;

public class ListbasicDrug {
	public String drugarea;
}
