/*
 * Stand-in for the ShareSDK sign-in/share service, written from this app's callers: what a
 * platform keeps about its signed-in user.
 */
package cn.sharesdk.framework;

public class PlatformDb {
	String userId;

	public String getUserId() {
		return userId;
	}
}
