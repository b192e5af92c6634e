// A small stand-in for the andbase library, written from this app's callers.
package com.ab.task;

/**
 * One unit of work for AbTask.
 */
public class AbTaskItem {

	private AbTaskListListener listener;

	public void setListener(AbTaskListListener listener) {
		this.listener = listener;
	}

	AbTaskListListener getListener() {
		return listener;
	}
}
