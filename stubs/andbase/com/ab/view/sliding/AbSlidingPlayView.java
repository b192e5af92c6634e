// A small stand-in for the andbase library, written from this app's callers.
package com.ab.view.sliding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * A ViewPager over the views given with addView, which can turn to the next page by itself
 * and reports a tap on a page.
 */
public class AbSlidingPlayView extends FrameLayout {

	/** Time a page stays before the next one, in milliseconds. */
	private static final int PLAY_INTERVAL = 5000;

	/**
	 * Told which page was tapped.
	 */
	public interface AbOnItemClickListener {
		void onClick(int position);
	}

	private final ArrayList<View> mPages = new ArrayList<View>();
	private final ViewPager mViewPager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AbOnItemClickListener mOnItemClickListener;

	private final PagerAdapter mAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = mPages.get(position);
			if (page.getParent() instanceof ViewGroup) {
				((ViewGroup) page.getParent()).removeView(page);
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	};

	private final Runnable mPlayNext = new Runnable() {
		@Override
		public void run() {
			if (mPages.size() > 0) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mPages.size(), true);
			}
			mHandler.postDelayed(this, PLAY_INTERVAL);
		}
	};

	private final OnClickListener mPageClick = new OnClickListener() {
		@Override
		public void onClick(View page) {
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onClick(mPages.indexOf(page));
			}
		}
	};

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		mViewPager.setAdapter(mAdapter);
		super.addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/**
	 * Adds a page at the end.
	 */
	@Override
	public void addView(View page) {
		page.setOnClickListener(mPageClick);
		mPages.add(page);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes all the pages.
	 */
	@Override
	public void removeAllViews() {
		mPages.clear();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The number of pages.
	 */
	public int getCount() {
		return mPages.size();
	}

	public void setOnItemClickListener(AbOnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * Turns to the next page every few seconds, from the last page back to the first.
	 */
	public void startPlay() {
		mHandler.removeCallbacks(mPlayNext);
		mHandler.postDelayed(mPlayNext, PLAY_INTERVAL);
	}

	public void stopPlay() {
		mHandler.removeCallbacks(mPlayNext);
	}
}
