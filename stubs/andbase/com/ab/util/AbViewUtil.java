// A small stand-in for the andbase library, written from this app's callers.
package com.ab.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers.
 */
public class AbViewUtil {

	/**
	 * Measures a view that has not been laid out, so getMeasuredWidth and getMeasuredHeight
	 * can be read: a fixed size in its LayoutParams is used as it is, anything else (wrap or
	 * match parent, or no LayoutParams) is measured unbounded.
	 */
	public static void measureView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		int width = params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.width;
		int height = params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height;
		view.measure(measureSpec(width), measureSpec(height));
	}

	private static int measureSpec(int size) {
		if (size > 0) {
			return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
		}
		return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	}
}
