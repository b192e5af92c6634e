/*
 * Flat row of one draw record within a procurement batch. Every value, including price,
 * coefficient and the selection class, is kept as a string, so numeric use needs parsing first.
 */
package com.bm.pds.bean;

public class RandomInfoDataRows {
    public String id;        //抽签表的id：
    public String biddingId;   //所属集采Id
    public String drugName;             //药品名称：
    public String prodctionCompany;     //生产公司：
    public String standard;             //规格
    public String remark;
    public String typeDrug;     //中选分类   1原研  2普药
    public String biddingPrice;         //中标价：
    public String unit;                 //单位：
    public String coefficient;          //中选系数：			   
    public String imgUrl;
    public String yearName;
    public String qualityLevel;
    public String area;
}
