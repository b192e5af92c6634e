// A small stand-in for the andbase library, written from this app's callers.
package com.ab.view.sliding;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.adapter.AbFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs over a ViewPager of android.app fragments: tapping a tab shows its page,
 * and the tab of the page shown takes the select colour.
 */
public class AbSlidingTabView extends LinearLayout {

	private final LinearLayout mTabLayout;
	private final ViewPager mViewPager;
	private final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private final ArrayList<TextView> mTabs = new ArrayList<TextView>();
	private final AbFragmentPagerAdapter mAdapter;

	private int mTabTextColor = 0xFF000000;
	private int mTabSelectColor = 0xFF000000;
	private int mTabTextSize;
	private int mTabBackgroundResource;
	private int[] mTabPadding;

	public AbSlidingTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		HorizontalScrollView scroll = new HorizontalScrollView(context);
		scroll.setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(HORIZONTAL);
		scroll.addView(mTabLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mViewPager = new ViewPager(context);
		mViewPager.setId(View.generateViewId());
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});

		Context base = context;
		while (!(base instanceof Activity) && base instanceof ContextWrapper) {
			base = ((ContextWrapper) base).getBaseContext();
		}
		mAdapter = new AbFragmentPagerAdapter(((Activity) base).getFragmentManager(), mFragments);
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	/**
	 * The text colour of the tabs not selected.
	 */
	public void setTabTextColor(int color) {
		mTabTextColor = color;
		selectTab(mViewPager.getCurrentItem());
	}

	/**
	 * The text colour of the selected tab.
	 */
	public void setTabSelectColor(int color) {
		mTabSelectColor = color;
		selectTab(mViewPager.getCurrentItem());
	}

	/**
	 * The tab text size, in pixels.
	 */
	public void setTabTextSize(int size) {
		mTabTextSize = size;
		for (TextView tab : mTabs) {
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	/**
	 * The background of each tab.
	 */
	public void setTabBackgroundResource(int resId) {
		mTabBackgroundResource = resId;
		for (TextView tab : mTabs) {
			tab.setBackgroundResource(resId);
		}
	}

	/**
	 * The background of the row of tabs.
	 */
	public void setTabLayoutBackgroundResource(int resId) {
		mTabLayout.setBackgroundResource(resId);
	}

	public void setTabPadding(int left, int top, int right, int bottom) {
		mTabPadding = new int[] { left, top, right, bottom };
		for (TextView tab : mTabs) {
			tab.setPadding(left, top, right, bottom);
		}
	}

	/**
	 * Adds one tab and one page for each text and fragment.
	 */
	public void addItemViews(List<String> tabTexts, List<Fragment> fragments) {
		for (int i = 0; i < tabTexts.size(); i++) {
			final int position = mTabs.size();
			TextView tab = new TextView(getContext());
			tab.setText(tabTexts.get(i));
			tab.setGravity(Gravity.CENTER);
			if (mTabTextSize > 0) {
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
			}
			if (mTabBackgroundResource != 0) {
				tab.setBackgroundResource(mTabBackgroundResource);
			}
			if (mTabPadding != null) {
				tab.setPadding(mTabPadding[0], mTabPadding[1], mTabPadding[2], mTabPadding[3]);
			}
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			mTabs.add(tab);
		}
		mFragments.addAll(fragments);
		if (mViewPager.getAdapter() == null) {
			mViewPager.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		selectTab(mViewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabs.size(); i++) {
			mTabs.get(i).setTextColor(i == position ? mTabSelectColor : mTabTextColor);
		}
	}
}
