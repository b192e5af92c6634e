// A small stand-in for the andbase library, written from this app's callers.
package com.ab.view.sample;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager, used from layouts.
 */
public class AbViewPager extends ViewPager {

	public AbViewPager(Context context) {
		super(context);
	}

	public AbViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
