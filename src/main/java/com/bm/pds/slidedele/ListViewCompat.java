/*
 * The row chosen on ACTION_DOWN is kept in mFocusedItemView for the rest of the gesture, so later
 * events go to that same row even after the finger leaves it.
 */
package com.bm.pds.slidedele;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.bm.pds.bean.BeanBase;

/**
 * 把触摸转给按下处那一行的 SlideView（经由适配器条目 BeanBase.slideView）；
 * 行在横向拖动时，列表放弃这次手势，不触发点击。
 */
public class ListViewCompat extends ListView {
	/**
	 * Defaults to true, so rows slide unless setIsSlide(false) is called.
	 */
	private boolean isSlide = true;
	private SlideView mFocusedItemView;

	public ListViewCompat(Context context) {
		super(context);
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** false 时各行不可滑动 */
	public void setIsSlide(boolean isSlide) {
		this.isSlide = isSlide;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isSlide) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Reset on every press, so a press outside any row, on an item that is not a BeanBase,
			// or on one with no slideView, leaves the list's normal handling alone.
			mFocusedItemView = null;
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			if (position != INVALID_POSITION) {
				Object item = getItemAtPosition(position);
				if (item instanceof BeanBase) {
					mFocusedItemView = ((BeanBase) item).slideView;
				}
			}
		}
		if (mFocusedItemView != null) {
			mFocusedItemView.onRequireTouchEvent(event);
			if (mFocusedItemView.isSliding()) {
				// Stops ancestors such as a scroll view from taking over a horizontal drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				// A copied event with ACTION_CANCEL clears the list's pressed state and pending
				// click. The copy is recycled because obtain takes it from a shared pool.
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				// Consumed without passing the real event to ListView, so no item click or
				// vertical scroll follows from this gesture.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
