/*
 * One news item with its type, date and image URL as strings.
 */
package com.bm.pds.bean;

public class TodayNews {
    public String title;		    
    public String id;        
    public String typeId;
    public String typeName;
    public String date;
    public String imgUrl;
    
}
