package cn.dralavo.base.request;

import android.os.AsyncTask;

import cn.dralavo.base.thread.BackgroundTask;

public final class RequestHandle {
	AsyncTask task = null;
	/**
	 * API请求异步任务
	 */
	BackgroundTask backgroundTask = null;

	/**
	 * With no task attached this reports cancelled; for a BackgroundTask, being finished counts as
	 * cancelled.
	 */
	public final boolean isCancelled() {
		boolean cancelled;
		if (task == null && backgroundTask == null) {
			cancelled = true;
		} else if (task != null) {
			cancelled = task.isCancelled();
		} else if (backgroundTask != null) {
			cancelled = backgroundTask.isFinished();
		} else {
			cancelled = false;
		}
		return cancelled;
	}
}
