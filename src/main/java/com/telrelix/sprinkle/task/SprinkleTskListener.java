package com.telrelix.sprinkle.task;

/**
 * A task's owner: onEntryTask starts the task, onTaskComplete gets its result.
 */
public interface SprinkleTskListener<T> {
	void onEntryTask();

	/**
	 * SprinkleImageTsk calls this on the UI thread, with null meaning failure.
	 */
	void onTaskComplete(T param);
}
