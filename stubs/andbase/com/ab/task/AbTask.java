// A small stand-in for the andbase library, written from this app's callers.
package com.ab.task;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs an item's getList on a background thread, then its update on the main thread.
 */
public class AbTask {

	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

	public void execute(AbTaskItem item) {
		final AbTaskListListener listener = item.getListener();
		final Handler handler = new Handler(Looper.getMainLooper());
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final List<?> result = listener.getList();
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.update(result);
					}
				});
			}
		});
	}
}
