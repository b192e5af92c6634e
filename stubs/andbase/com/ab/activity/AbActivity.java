// A small stand-in for the andbase library, written from this app's callers.
package com.ab.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

/**
 * The base of the app's screens.
 */
public abstract class AbActivity extends FragmentActivity {

	/** This activity's inflater, set in onCreate. */
	public LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
	}

	/**
	 * Sets the layout resource as the content view.
	 */
	public void setAbContentView(int layoutResID) {
		setContentView(layoutResID);
	}
}
