package com.bm.pds.bean;

public class SelRegeditByCondition {
    /**
     * applyState holds the status value and applyStateName its display text; newState is a
     * separate field.
     */
    public String regeditId;         //  申请状态ID
    public String drugName;          //  药品名称
    public String prodctionCompany;  //  所属公司
    public String adaptation;        //  规格
    public String applyState;        //  申请状态
    public String applyStateName;        //  申请状态
    public String applyDate;         //  申请日期
    public String newState;          //  最新状态

}
