/*
 * List row whose content and delete area sit side by side. Dragging left scrolls the whole row, at
 * most by the delete area's width: scrollX 0 shows only the content, and scrollX equal to that
 * width shows the whole delete area. The row gets events only through onRequireTouchEvent, tracks
 * the drag itself, and reports 0, 1 or 2 to the OnSlideListener when one is set.
 */
package com.bm.pds.slidedele;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.bm.pds.R;

/**
 * 可左滑露出删除区（holder）的列表行。触摸由 ListViewCompat 转来；
 * 状态：0 收起，1 开始拖动（按下），2 展开。单击以 0 结束。
 */
public class SlideView extends LinearLayout {

	public interface OnSlideListener {
		void onSlide(View view, int status);
	}

	private LinearLayout mViewContent;
	private View mHolder;
	private OnSlideListener mOnSlideListener;
	private int mTouchSlop;
	private int mDownX, mDownY, mLastX;
	private boolean mSliding;

	public SlideView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		View.inflate(context, R.layout.slide_view_merge, this);
		mViewContent = (LinearLayout) findViewById(R.id.view_content);
		mHolder = findViewById(R.id.holder);
		// The platform's scaled touch slop; horizontal travel must exceed it before a drag starts.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/** 收起 */
	public void shrink() {
		if (getScrollX() != 0) {
			scrollTo(0, 0);
		}
	}

	/** 本次手势是否在横向拖动 */
	boolean isSliding() {
		return mSliding;
	}

	/** ListViewCompat 转来的本行触摸 */
	void onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int holderWidth = mHolder.getWidth();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mDownY = y;
			mSliding = false;
			onSlide(1);
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag starts once horizontal travel from the press exceeds both the slop and the
			// vertical travel; after that it lasts until the gesture ends.
			if (!mSliding && Math.abs(x - mDownX) > mTouchSlop
					&& Math.abs(x - mDownX) > Math.abs(y - mDownY)) {
				mSliding = true;
			}
			if (mSliding) {
				// Moving left lowers x and raises scrollX. Example: scrollX 50, last x 300, now
				// 280 gives 70, then clamped to the range 0 to holderWidth.
				int scrollX = getScrollX() + mLastX - x;
				scrollTo(Math.max(0, Math.min(holderWidth, scrollX)), 0);
			}
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 拖过删除区一半则展开，否则（包括单击）收起
			if (mSliding && getScrollX() > holderWidth / 2) {
				scrollTo(holderWidth, 0);
				onSlide(2);
			} else {
				scrollTo(0, 0);
				onSlide(0);
			}
			break;
		}
	}

	private void onSlide(int status) {
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, status);
		}
	}
}
