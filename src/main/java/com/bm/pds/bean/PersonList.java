/*
 * Serializable contact record. Its fixed serialVersionUID keeps serialized forms compatible as
 * long as the fields stay the same.
 */
package com.bm.pds.bean;

import java.io.Serializable;

public class PersonList implements Serializable{
	private static final long serialVersionUID = -1070280217450595331L;
	public String tlephone;//电话
	public String linkName;//联系人
	public String areaName;//地址名字

}
