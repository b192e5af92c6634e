/*
 * Stand-in for the ShareSDK sign-in/share service, written from this app's callers: the WeChat
 * moments platform's name (the share page and the settings' recommend row share there).
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
