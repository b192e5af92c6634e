/*
 * BeanBase subclass carrying one name, which starts as an empty string.
 */
package com.bm.pds.bean;

public class DrugType extends BeanBase{

	public String name="";//基本（品)，健(康)，续配
	


}
