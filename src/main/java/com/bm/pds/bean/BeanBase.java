/*
 * Gives subclasses a public string id and a public SlideView reference.
 */
package com.bm.pds.bean;

import com.bm.pds.slidedele.SlideView;

public class BeanBase {
	public String id;
	public SlideView slideView;
}
