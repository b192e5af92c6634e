/*
 * BeanBase subclass whose text fields start as empty strings and whose isCheck flag starts false.
 */
package com.bm.pds.bean;

public class CatlogThreeItem extends BeanBase{
	public String healthType="";
	public String name="";
	public String info="";
	public String imgUrl="";
	public boolean isCheck=false;
}
