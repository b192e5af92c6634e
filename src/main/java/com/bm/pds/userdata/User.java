/*
 * Process-wide user session: getUserSelf lazily creates one shared User, setUserSelf replaces it,
 * and the static flags carry state shared between screens.
 */
package com.bm.pds.userdata;

/**
 *描述：用户数据
 */
public class User {
	public boolean isFirst = true;
	public boolean isLogin = false;
	public String phone = "";
	public String password = "";
	public String memberId;
	public String account;
	public String email;
	public boolean isRemember;

	/**
	 * Null until the first getUserSelf or setUserSelf call; passing null to setUserSelf makes the
	 * next getUserSelf create a fresh User.
	 */
	private static User userSelf;


	public static boolean needRefresh = false;
	public static boolean shareState = false;
	public static boolean state = false;
	public static boolean needRefreshAtEnterprise = false;
	public static boolean isFromShaiYao = false;
	public static boolean isFragment_bid_set_input = false;
	public static boolean isCompanyShortCustHaveData = false;
	public static String isFragment_bid_set_input_str = "";

	public static User getUserSelf() {
		if (userSelf == null) return userSelf = new User();
		return userSelf;
	}

	public static void setUserSelf(User userSelf2) {
		userSelf = userSelf2;

	}

}
