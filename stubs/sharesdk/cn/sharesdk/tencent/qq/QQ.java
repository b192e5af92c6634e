/*
 * Stand-in for the ShareSDK sign-in/share service, written from this app's callers: the QQ
 * platform's name.
 */
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
