/*
 * Runs doInBackground on a StoppableThread and hands its result to onPostExecute through a
 * TaskHandler created in the constructor, so onPostExecute runs on that handler's thread.
 * TaskRunnable does the work and posts message 0; isFinished is true only while no thread is
 * assigned.
 */
package cn.dralavo.base.thread;

import android.os.Handler;

public abstract class BackgroundTask {
	Handler handler;
	StoppableThread thread;
	String threadName;
	
	public BackgroundTask() {
		thread = null;
		handler = new TaskHandler(this);
		threadName = null;
	}
	
	public final boolean isFinished() {
		return thread == null;
	}
	
	protected abstract Object doInBackground();
	
	protected void onPostExecute(Object result) {
	}
	
	public final void setThreadName(String name) {
		threadName = name;
	}
	
	public final BackgroundTask execute(Object ... params) {
		// An earlier thread is asked to stop and is replaced, so each execute call starts a fresh
		// thread.
		if (thread != null) {
			thread.stop2();
			thread = null;
		}
		
		thread = new StoppableThread(new TaskRunnable(this, params));
		if (threadName != null) {
			thread.setName(threadName);	
		}
		thread.startIfNotAlive();			
		return this;
	}
}
