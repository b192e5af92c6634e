package com.bm.pds;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits for the backend stand-in's answers as a user does: the main thread runs until they show. */
final class Ui {

	private Ui() {
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	static void until(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 10000;;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the screen");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for this long, for answers that change nothing on screen. */
	static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		until(() -> System.currentTimeMillis() > end);
	}

	/**
	 * The first row of a list one row high with this list's adapter, shown at its last row and
	 * scrolled up to the first, so that the first row is drawn from a view the list recycled.
	 */
	static View firstRowAfterScrollingUp(ListView list) {
		ListView small = new ListView(list.getContext());
		small.setAdapter(list.getAdapter());
		small.setSelection(list.getCount() - 1);
		int width = list.getWidth();
		int height = list.getChildAt(list.getChildCount() - 1).getHeight();
		small.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		small.layout(0, 0, width, height);
		for (int i = 0; i < 4 * list.getCount(); i++) {
			small.scrollListBy(-height / 2);
		}
		return small.getChildAt(0);
	}

	/** The text of the TextView with this id under the view. */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** A finger pressing the middle of the view and moving dy pixels (down is positive). */
	static void pull(View view, float dy) {
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** A finger going down at (x, y), moving in four steps and going up at (x + dx, y + dy). */
	static void drag(View view, float x, float y, float dx, float dy) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 4; i++) {
			touch(view, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4);
		}
		touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
