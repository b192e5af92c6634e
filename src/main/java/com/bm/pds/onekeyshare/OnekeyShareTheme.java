/*
 * Enumerates the two share themes, CLASSIC and SKYBLUE, available for selection.
 */
package com.bm.pds.onekeyshare;

/**
 *描述：分享主题
 */
public enum OnekeyShareTheme {
	CLASSIC, SKYBLUE
}
