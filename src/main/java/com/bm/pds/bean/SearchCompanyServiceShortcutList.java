/*
 * Shortcut company entry in which template and company_abbreviation are separate fields, both
 * meant to carry a short name.
 */
package com.bm.pds.bean;

public class SearchCompanyServiceShortcutList {

    public String id;
    public String img;            // 封面图
    public String name;           // 名称
    public String template;       //  公司简称
    public String company_abbreviation;       //  公司简称
}
