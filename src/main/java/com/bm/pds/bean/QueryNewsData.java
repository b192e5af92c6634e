package com.bm.pds.bean;

/**
 * newsOrder and newsState are Strings, so compare them as text or parse them first.
 */
public class QueryNewsData {
	public String infoContent;//信息内容
	public String newsSummary;//信息摘要
	public String newsOrder;//信息排序
	public String newsId;//信息id
	public String newsState;//信息状态
	public String newsAuthor;//作者
	public String keyword;//信息关键字
	public String topMessage;
	public String newsImg;//封面图片
	public String newsNum;
	public String newsSource;//信息来源
	public String createDate;//信息创建日期
	public String newsTitle;//标题
	public String newsTypeId;//信息分类id
	public String newsTypeName;//信息分类名字	
}
