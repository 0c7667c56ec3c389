package cn.dralavo.base.thread;

import android.os.Message;

final class TaskRunnable implements Runnable {
	final BackgroundTask task;
	private final Object[] params;
	
	TaskRunnable(BackgroundTask task, Object[] params) {
		this.task = task;
		this.params = params;
	}
	
	/**
	 * The result is posted only while this run is still the task's current one, so a run that a
	 * later execute replaced posts nothing; params are held but not passed to doInBackground.
	 */
	public final void run() {
		Object result = task.doInBackground();
		if (task.thread == Thread.currentThread()) {
			 Message msg = new Message();
		     msg.what = 0;
		     msg.obj = result;
		     task.handler.sendMessage(msg);
		}
	}
}
