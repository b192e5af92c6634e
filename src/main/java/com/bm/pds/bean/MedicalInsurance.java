/*
 * Plain holder of an insurance entry's name, level and flag strings. ListYbPopAdapter shows a
 * marker only when the flag holds text after trimming.
 */
package com.bm.pds.bean;

/**
 * 医保：名称、级别和限定条件（flag，空为无限定）
 */
public class MedicalInsurance {
	private String name;
	private String level;
	private String flag;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
