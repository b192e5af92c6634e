package com.bm.pds.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * BeanBase group of Drug entries with a name and a text total and page. child starts as an empty
 * ArrayList rather than null.
 */
public class DrugKinds extends BeanBase {

	public String name;
	public String nameTotal;// 总数
	public String page;// 页数
	public String harea;
	public String barea;

	public List<Drug> child = new ArrayList<Drug>();// 药品

}
