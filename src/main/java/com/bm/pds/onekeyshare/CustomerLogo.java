/*
 * Plain data holder for a custom share button: enabled and disabled bitmaps, a label and a click
 * listener.
 */
package com.bm.pds.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 *描述：快捷分享按钮
 */
public class CustomerLogo {
	public Bitmap enableLogo;
	public Bitmap disableLogo;
	public String label;
	public View.OnClickListener listener;
}
