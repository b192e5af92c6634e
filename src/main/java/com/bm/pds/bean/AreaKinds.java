/*
 * Groups a name with a list of AreaItem children and inherits id and slideView from BeanBase.
 */
package com.bm.pds.bean;

import java.util.List;

public class AreaKinds extends BeanBase{

	public String name;

	public List<AreaItem> child;
	
}
