/*
 * Holds one enterprise's name, image, type and an integer state. getId and setId read and write
 * the id field inherited from BeanBase.
 */
package com.bm.pds.bean;

/**
 * 企业：名称、图片、id（继承自 BeanBase）和模板类型 type（"0"/"1"/"2"）；state 为 1 时显示角标
 */
public class Enterprise extends BeanBase {
	private String name;
	private String img;
	private String type;
	/**
	 * There is no setter for state; it stays 0 unless it is assigned some other way.
	 */
	private int state;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}
}
