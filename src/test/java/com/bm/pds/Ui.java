package com.bm.pds;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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

	/** The text of the TextView with this id under the view. */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
