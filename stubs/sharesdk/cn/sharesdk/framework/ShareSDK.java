/*
 * Stand-in for the ShareSDK sign-in/share service, written from this app's callers: an
 * authorisation is kept in the app's own storage, as the service keeps it on the device, so it
 * holds across screens and runs until the app's data is cleared.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
		// nothing to set up
	}

	public static void stopSDK(Context context) {
		// authorisations outlive the screens, as they do with the service
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(context.getApplicationContext(), name);
	}
}
