// A small stand-in for the andbase library, written from this app's callers.
package com.ab.task;

import java.util.List;

/**
 * The work of an AbTaskItem: getList runs in the background, then update gets its result on
 * the main thread.
 */
public abstract class AbTaskListListener {

	/**
	 * Runs on a background thread.
	 */
	public abstract List<?> getList();

	/**
	 * Runs on the main thread with what getList returned.
	 */
	public abstract void update(List<?> paramList);
}
