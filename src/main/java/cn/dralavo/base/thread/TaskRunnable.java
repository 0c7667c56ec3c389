/*
 * Body of a BackgroundTask's thread: it runs doInBackground and, if the task still has a thread
 * assigned, posts the result as message 0 to the task's handler.
 */
package cn.dralavo.base.thread;

import android.os.Message;

final class TaskRunnable implements Runnable {
	final BackgroundTask task;
	private final Object[] params;
	
	TaskRunnable(BackgroundTask task, Object[] params) {
		this.task = task;
		this.params = params;
	}
	
	public final void run() {
		Object result = task.doInBackground();
		if (!task.isFinished()) {
			 Message msg = new Message();
		     msg.what = 0;
		     msg.obj = result;
		     task.handler.sendMessage(msg);
		}
	}
}
