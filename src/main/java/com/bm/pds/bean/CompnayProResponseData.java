/*
 * Holds one typeName string, which is null until it is assigned.
 */
package com.bm.pds.bean;

public class CompnayProResponseData {
	public String typeName;
}
