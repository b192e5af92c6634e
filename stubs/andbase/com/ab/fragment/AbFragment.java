// A small stand-in for the andbase library, written from this app's callers.
package com.ab.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A fragment that shows a load view (a spinner and a message) while its content loads. Its
 * view is made in this order: setResource(), then onCreateContentView (which sets the load
 * listener), then the load view over the hidden content; then onLoad() is called once on the
 * main thread. showContentView() or loadFinish() replaces the load view with the content.
 */
public abstract class AbFragment extends Fragment {

	/**
	 * Told to load the content once the view is made.
	 */
	public interface AbFragmentOnLoadListener {
		void onLoad();
	}

	private AbFragmentOnLoadListener mOnLoadListener;
	private int mLoadDrawable;
	private String mLoadMessage;
	private View mContentView;
	private View mLoadView;

	/**
	 * Makes the content view.
	 */
	public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	/**
	 * Sets the load view's drawable and message; called first by onCreateView.
	 */
	public void setResource() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setResource();
		FrameLayout root = new FrameLayout(getActivity());
		mContentView = onCreateContentView(inflater, container, savedInstanceState);
		mContentView.setVisibility(View.GONE);
		root.addView(mContentView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout loadView = new LinearLayout(getActivity());
		loadView.setOrientation(LinearLayout.VERTICAL);
		loadView.setGravity(Gravity.CENTER);
		ProgressBar progressBar = new ProgressBar(getActivity());
		progressBar.setIndeterminate(true);
		if (mLoadDrawable != 0) {
			progressBar.setIndeterminateDrawable(getResources().getDrawable(mLoadDrawable));
		}
		loadView.addView(progressBar);
		TextView message = new TextView(getActivity());
		message.setText(mLoadMessage);
		loadView.addView(message);
		root.addView(loadView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mLoadView = loadView;

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mOnLoadListener != null) {
					mOnLoadListener.onLoad();
				}
			}
		});
		return root;
	}

	public void setAbFragmentOnLoadListener(AbFragmentOnLoadListener listener) {
		mOnLoadListener = listener;
	}

	/**
	 * The load view's spinner drawable; set it in setResource().
	 */
	public void setLoadDrawable(int resId) {
		mLoadDrawable = resId;
	}

	/**
	 * The load view's message; set it in setResource().
	 */
	public void setLoadMessage(String message) {
		mLoadMessage = message;
	}

	/**
	 * The drawable of a view offering to retry after an error. No caller ever asks for that
	 * view, so this has no effect.
	 */
	public void setRefreshDrawable(int resId) {
	}

	/**
	 * The message of a view offering to retry after an error. No caller ever asks for that
	 * view, so this has no effect.
	 */
	public void setRefreshMessage(String message) {
	}

	/**
	 * Ends the loading state: the load view gives way to the content.
	 */
	public void loadFinish() {
		showContentView();
	}

	/**
	 * Hides the load view and shows the content.
	 */
	public void showContentView() {
		if (mLoadView != null) {
			mLoadView.setVisibility(View.GONE);
			mContentView.setVisibility(View.VISIBLE);
		}
	}
}
