/*
 * Static helpers. Strings are read from and written to the private preferences file named by
 * Constant.SHAREPATH. The class also gives the status bar height, filters out quick repeated
 * clicks with the static lastClickTime, and sets a ListView or GridView to the full height of its
 * children. The height helpers have to be called after the adapter is set, and they measure every
 * row each time.
 */
package com.bm.pds.utils;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 工具：偏好设置读写、状态栏高度、防连点、按子项撑开列表与网格的高度
 */
public class MyUtil {
	/**
	 * Static, so a click passed on any screen counts against the next check anywhere in the
	 * process.
	 */
	private static long lastClickTime;

	/** 读偏好设置（文件 Constant.SHAREPATH），没有时为 "" */
	public static String readPreferences(Context context, String key) {
		return context.getSharedPreferences(Constant.SHAREPATH, Context.MODE_PRIVATE)
				.getString(key, "");
	}

	public static void writePreferences(Context context, String key, String value) {
		// commit writes synchronously, so the caller waits until the value is saved.
		context.getSharedPreferences(Constant.SHAREPATH, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	/** 状态栏高度（像素） */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Looked up by name in the platform's resources; gives 0 when that dimension is not found.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** 距上一次放行的点击不到 500 毫秒时为 true */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.elapsedRealtime();
		// Zero means no click has passed yet. Example: a click at 1000 ms passes; one at 1300
		// returns true without moving the mark; one at 1600 passes and becomes the new mark.
		if (lastClickTime > 0 && time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/** 让嵌在滚动视图中的列表显示全部子项 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		int totalHeight = 0;
		for (int i = 0; i < count; i++) {
			// Each row is inflated fresh and measured with measure(0, 0), which passes UNSPECIFIED
			// specs, so the row's height ignores the list's width.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers go only between rows: 3 rows of 40 px with a 2 px divider and no padding give
		// 124.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(count - 1, 0)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	/** 让嵌在滚动视图中的网格显示全部行；每行高取该行第一项 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView, int numColumns) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		int rows = 0;
		int totalHeight = 0;
		// Steps by numColumns, so only the first item of each row is measured; numColumns must be
		// at least 1. For example, 7 items in 3 columns measure items 0, 3 and 6, giving 3 rows.
		for (int i = 0; i < count; i += numColumns) {
			View item = adapter.getView(i, null, gridView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
			rows++;
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// Spacing goes only between rows: 3 rows of 100 px with 10 px spacing give 320, plus
		// padding.
		params.height = totalHeight + gridView.getVerticalSpacing() * Math.max(rows - 1, 0)
				+ gridView.getPaddingTop() + gridView.getPaddingBottom();
		gridView.setLayoutParams(params);
	}
}
