// A small stand-in for the andbase library, written from this app's callers.
package com.ab.util;

/**
 * String checks.
 */
public class AbStrUtil {

	/**
	 * True for null or a string of only blanks.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
