/*
 * Holds a health type, a health area and limit text, all as strings.
 */
package com.bm.pds.bean;

public class ListhealthDrug {
	public String healthType;//健康名字
	public String healtharea;//健康分类
	public String limitThat;
}
