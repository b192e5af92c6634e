/*
 * Area entry in which AId and aId differ only in case and are separate fields.
 */
package com.bm.pds.bean;

public class SearchCompanyServiceArea {

    public String AId;      //首字母
    public String aId;      //行与区域id
    public String areaName; //行与区域
    public String areaLev; 
}
