// A small stand-in for the andbase library, written from this app's callers.
package com.ab.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of android.app fragments for a ViewPager (which needs an id): a page coming into
 * range is added to the pager, or attached again; a page leaving it is detached.
 */
public class AbFragmentPagerAdapter extends PagerAdapter {

	private final FragmentManager mFragmentManager;
	private final ArrayList<Fragment> mFragments;
	private FragmentTransaction mTransaction;

	public AbFragmentPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
		mFragmentManager = fragmentManager;
		mFragments = fragments;
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mTransaction == null) {
			mTransaction = mFragmentManager.beginTransaction();
		}
		Fragment fragment = mFragments.get(position);
		if (fragment.isDetached()) {
			mTransaction.attach(fragment);
		} else {
			mTransaction.add(container.getId(), fragment);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (mTransaction == null) {
			mTransaction = mFragmentManager.beginTransaction();
		}
		mTransaction.detach((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mTransaction != null) {
			mTransaction.commitAllowingStateLoss();
			mTransaction = null;
			mFragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
