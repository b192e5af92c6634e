/*
 * Wraps a single keyName string, with no default value or behavior.
 */
package com.bm.pds.bean;

public class DefaultKeyWord {
	public String keyName;
}
