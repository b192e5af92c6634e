/*
 * Names a catalogue and lists its DrugType entries, inheriting id and slideView from BeanBase.
 */
package com.bm.pds.bean;

import java.util.List;

public class DrugCatlog extends BeanBase{
	public String name;//目录名称（基药，健药）
	public List<DrugType> mDrugType;
	
}
