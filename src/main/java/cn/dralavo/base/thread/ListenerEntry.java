/*
 * Holds one daemon listener's key, callback, argument, period and run bookkeeping; dispatch posts
 * message 0 to a ListenerHandler built for this entry when the entry is constructed.
 */
package cn.dralavo.base.thread;

import android.os.Handler;

import cn.dralavo.base.task.Filter;

final class ListenerEntry {
	String key;
	Filter listener;
	Object argument;
	long timeoutMs;
	long durationMs;
	
	long lastExecuted;
	
	int executeCount;
	
	//在创建线程上回调 listener
	private Handler messageHandler = new ListenerHandler(this);
	
	ListenerEntry() {
		key = null;
		listener = null;
		argument = null;
		timeoutMs = 0;
		durationMs = 1000 * 5;
		lastExecuted = 0;
		executeCount = 0;
	}
	
	public final void dispatch() {
		messageHandler.sendEmptyMessage(0);
	}
}
