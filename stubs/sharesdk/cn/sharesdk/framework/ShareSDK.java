/*
 * Stand-in for the ShareSDK sign-in/share service, written from this app's callers: it keeps one
 * Platform a name for the run, so an authorisation holds until the process ends.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
		// nothing to set up
	}

	public static void stopSDK(Context context) {
		// authorisations outlive the screens, as they do with the service
	}

	public static Platform getPlatform(Context context, String name) {
		synchronized (platforms) {
			Platform platform = platforms.get(name);
			if (platform == null) {
				platform = new Platform(name);
				platforms.put(name, platform);
			}
			return platform;
		}
	}
}
