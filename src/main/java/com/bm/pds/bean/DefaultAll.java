/*
 * Carries two separate DefaultKeyWord lists, one in defaultHot and one in defaultKeyName.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class DefaultAll {
	public ArrayList<DefaultKeyWord> defaultHot;
	public ArrayList<DefaultKeyWord> defaultKeyName;
}
