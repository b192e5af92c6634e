/*
 * Flat search-result row that joins drug classification fields with product and company display
 * fields. Every field is a string, so coded classes, counts and flag-like values must be compared
 * or parsed as text.
 */
package com.bm.pds.bean;

public class SeachEndDataRows {
    public String drugId;           //药品名称Id；
    public String drugName;         // 药品名称；
    public String drugType;         //注册分类；
    public String agentType;        //代理类型；
    public String drugType1;        //贸易分类；
    public String basicType;        //基药分类(分类代码)；
    public String healthType;       //医保分类(分类代码)；
    /**
     * String flags that pair with the coded basicType and healthType fields above.
     */
    public String basicTypes;       //基药(布尔类型判断)；
    public String healthTypes;      //医保(布尔类型判断)；
    public String dtypeTotal;       //商品数量
    
    public String clausesId;        //产品id
    public String companyId;        //公司id
    public String companyName;      //公司名称
    public String prodctImg;        //产品图片
    public String prodctTitle;      //产品标题
    public String prodctIntro;      //产品介绍
    public String comnname;         //竞品名称
    public String commName;         //通用名称
    public String typeName;         //类型名称
    public String approvalNum;      //批号
    public String nameTotal;        //通用名产商品剂型数量    
    public String standard;         //规格
    /**
     * Two spellings of the production company are separate fields, and either may be the one that
     * holds a value.
     */
    public String prodctionCompany;
    public String productionCompany;//生产厂商
    
    public String labelId;
    public String labelName;
    public String area;
    public String isExtend;
    public String baseDrugId;
    public String barea;
    public String harea;
}
