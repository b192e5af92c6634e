/*
 * Extends ResponseBase with a data list of DirectoryMassageData entries.
 */
package com.bm.pds.bean;

import java.util.ArrayList;

public class DirectoryMassageResponse extends ResponseBase {
	public ArrayList<DirectoryMassageData> data;
}
