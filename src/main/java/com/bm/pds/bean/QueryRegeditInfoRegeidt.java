package com.bm.pds.bean;

/**
 * One registration record. applyState holds the status value and applyStateName its display text;
 * both are strings.
 */
public class QueryRegeditInfoRegeidt {
    public String regeditId;         // 注册主键
    public String drugName;     // 药品名称
    public String prodctionCompany;       // 药品公司
    public String accepted;       // 受理号
    public String applyType;       // 申报类型
    public String undertakeDate;       // 申请日期
    public String regeditType;       // 注册类型
    public String drugType;       // 注册分类
    public String adaptation;       // 适应症
    public String applyStateName;       // 当前状态  
    public String applyState;       // 当前状态 
    public String companyId;     // 企业ID 

}
