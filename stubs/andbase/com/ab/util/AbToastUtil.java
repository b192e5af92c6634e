// A small stand-in for the andbase library, written from this app's callers.
package com.ab.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class AbToastUtil {

	/**
	 * Shows the text in a short toast; a null text shows nothing.
	 */
	public static void showToast(Context context, String text) {
		if (text == null) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the string resource in a short toast.
	 */
	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
