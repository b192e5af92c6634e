package com.bm.pds.bean;

/**
 * One sales listing, mixing organization, product and area fields. Every field is a string, ids
 * and pSequence included, so parse pSequence before ordering by it.
 */
public class Saleslist {
    public String companyName;      // 机构名称
    public String approvalNumber;   // 批文号
    public String standard;         // 规格
    public String template;         // 公司简称
    public String drugName;         // 药品名称
    public String address;          // 地址
    public String phone;            // 联系电话
    public String companyType;      // 机构性质
    public String medicType;        // 药品类
    public String agentType;        // 代理类型
    public String pid;              // 组织id
    public String clausesId;        // 产品id
    public String aId;              // 销售类别
    public String companyId;        // 企业id
    public String cExplain;         // 适应症
    public String remark;           // 业务范围说明
    public String pTitle;           // 产品说明标题
    public String pSequence;        // 产品说明序号
    public String area;             // 行与区域
    public String drugType;         // 注册分类
    public String pImg;             // 产品展示图片
    public String pIntro;           // 产品说明
    public String imgCover;         // 机构封面
    public String imgLogo;          // 机构Logo

}
