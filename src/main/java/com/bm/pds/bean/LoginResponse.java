/*
 * Extends ResponseBase with a data list of UserIfo entries.
 */
package com.bm.pds.bean;

import java.util.List;

public class LoginResponse extends ResponseBase {
	public List<UserIfo> data;
}
