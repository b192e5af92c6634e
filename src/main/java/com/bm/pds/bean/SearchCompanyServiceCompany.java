/*
 * Company entry with image, name and two short-name fields.
 */
package com.bm.pds.bean;

public class SearchCompanyServiceCompany {
    public String id;
    public String img;
    public String name;
    public String template;
    public String company_abbreviation;
}
