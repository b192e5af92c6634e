/*
 * Minimal company search hit, without the company_abbreviation field that similar entries carry.
 */
package com.bm.pds.bean;

public class SearchCompanyServiceSearchRow {
    public String id;           //  ID
    public String img;          // 封面图
    public String name;         // 名称
    public String template;     // 公司简称
	
}
