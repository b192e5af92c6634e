// A small stand-in for the andbase library, written from this app's callers.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A vertical layout, written in layouts around a list or a scroll view: pulling the content
 * down while it is at its top shows the header and asks for a refresh, pulling it up while it
 * is at its bottom shows the footer and asks for more.
 */
public class AbPullToRefreshView extends LinearLayout {

	/**
	 * Told when the user pulls down to refresh.
	 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	/**
	 * Told when the user pulls up to load more.
	 */
	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	/** Distance to pull before it counts, in dp. */
	private static final int PULL_DISTANCE_DP = 50;

	private final HeaderView mHeaderView;
	private final FooterView mFooterView;
	private View mContentView;
	private final float mPullDistance;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterLoadListener mOnFooterLoadListener;
	private boolean mRefreshing;
	private boolean mLoading;

	/** Where the current gesture went down, and whether it has already been taken as a pull. */
	private float mDownY;
	private boolean mPulled;

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mPullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
		mHeaderView = new HeaderView(context);
		mFooterView = new FooterView(context);
		addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Takes the child from the layout as the content (a match-parent height becomes the space
	 * left between the header and the footer), and adds the footer after it.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != mHeaderView) {
				mContentView = getChildAt(i);
				break;
			}
		}
		if (mContentView != null) {
			LayoutParams params = (LayoutParams) mContentView.getLayoutParams();
			if (params.height == LayoutParams.MATCH_PARENT) {
				params.height = 0;
				params.weight = 1;
			}
		}
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public HeaderView getHeaderView() {
		return mHeaderView;
	}

	public FooterView getFooterView() {
		return mFooterView;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mOnFooterLoadListener = listener;
	}

	/**
	 * Ends a refresh: hides the header.
	 */
	public void onHeaderRefreshFinish() {
		mRefreshing = false;
		mHeaderView.setVisibility(GONE);
	}

	/**
	 * Ends a load: hides the footer.
	 */
	public void onFooterLoadFinish() {
		mLoading = false;
		mFooterView.setVisibility(GONE);
	}

	/**
	 * Sees every touch before the content does (the content may forbid intercepting once it
	 * scrolls): a gesture that goes far enough down with the content at its top, or up with it
	 * at its bottom, is taken as a pull; the content gets a cancel, and the rest of the
	 * gesture stays here.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mPulled = false;
			super.dispatchTouchEvent(event);
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (!mPulled && startPull(event.getY() - mDownY)) {
				mPulled = true;
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			return mPulled || super.dispatchTouchEvent(event);
		default:
			return mPulled || super.dispatchTouchEvent(event);
		}
	}

	/**
	 * Starts a refresh or a load if the distance pulled (down is positive) asks for one and
	 * none is running; returns whether it did.
	 */
	private boolean startPull(float dy) {
		if (mRefreshing || mLoading) {
			return false;
		}
		if (dy > mPullDistance && isContentAtTop() && mOnHeaderRefreshListener != null) {
			mRefreshing = true;
			mHeaderView.setVisibility(VISIBLE);
			mOnHeaderRefreshListener.onHeaderRefresh(this);
			return true;
		}
		if (dy < -mPullDistance && isContentAtBottom() && mOnFooterLoadListener != null) {
			mLoading = true;
			mFooterView.setVisibility(VISIBLE);
			mOnFooterLoadListener.onFooterLoad(this);
			return true;
		}
		return false;
	}

	private boolean isContentAtTop() {
		if (mContentView instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContentView;
			if (list.getChildCount() == 0) {
				return true;
			}
			return list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		if (mContentView instanceof ScrollView) {
			return mContentView.getScrollY() == 0;
		}
		return true;
	}

	private boolean isContentAtBottom() {
		if (mContentView instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContentView;
			int childCount = list.getChildCount();
			if (childCount == 0) {
				return true;
			}
			return list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(childCount - 1).getBottom()
							<= list.getHeight() - list.getPaddingBottom();
		}
		if (mContentView instanceof ScrollView) {
			ScrollView scroll = (ScrollView) mContentView;
			return scroll.getChildCount() == 0
					|| scroll.getScrollY() + scroll.getHeight() >= scroll.getChildAt(0).getHeight();
		}
		return true;
	}

	/**
	 * A row with a spinner and a text, hidden until it is needed.
	 */
	private static void buildRow(LinearLayout row, ProgressBar progressBar, String text) {
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		row.setVisibility(GONE);
		int padding = (int) (10 * row.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		progressBar.setIndeterminate(true);
		row.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		TextView textView = new TextView(row.getContext());
		textView.setText(text);
		textView.setPadding(padding, 0, 0, 0);
		row.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The row shown above the content while it refreshes.
	 */
	public static class HeaderView extends LinearLayout {

		private final ProgressBar mProgressBar;

		public HeaderView(Context context) {
			super(context);
			mProgressBar = new ProgressBar(context);
			buildRow(this, mProgressBar, "正在刷新...");
		}

		public void setHeaderProgressBarDrawable(Drawable drawable) {
			mProgressBar.setIndeterminateDrawable(drawable);
		}
	}

	/**
	 * The row shown below the content while more is loaded.
	 */
	public static class FooterView extends LinearLayout {

		private final ProgressBar mProgressBar;

		public FooterView(Context context) {
			super(context);
			mProgressBar = new ProgressBar(context);
			buildRow(this, mProgressBar, "正在加载...");
		}

		public void setFooterProgressBarDrawable(Drawable drawable) {
			mProgressBar.setIndeterminateDrawable(drawable);
		}
	}
}
