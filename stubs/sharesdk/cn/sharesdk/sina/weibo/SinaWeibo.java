/*
 * Stand-in for the ShareSDK sign-in/share service, written from this app's callers: the Sina Weibo
 * platform's name.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
