/*
 * Holds one usehelp string, which starts empty rather than null.
 */
package com.bm.pds.bean;

public class GaoShou {
	public String usehelp="";
}
