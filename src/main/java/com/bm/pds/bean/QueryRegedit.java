/*
 * Holds one query row: drug name, id, apply state and date, company and hint.
 */
package com.bm.pds.bean;

public class QueryRegedit {

	public String drugName;// 信息标题
	public String regeditId;// id
	public String applyState;// 查询状态
	public String applyDate;// 信息日期
	public String prodctionCompany;
	public String hint;
}
