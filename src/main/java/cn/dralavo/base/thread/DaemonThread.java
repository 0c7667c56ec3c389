/*
 * Runs one shared high-priority thread that calls each registered listener once per its own
 * interval. Static calls create, restart or stop the thread and add listeners by key. The loop
 * dispatches due entries under the listeners lock, recomputes the sleep and sleeps outside the
 * lock; addListener2 interrupts that sleep so a new interval applies at once.
 */
package cn.dralavo.base.thread;

import cn.dralavo.base.task.Filter;
import cn.dralavo.base.tools.LogUtil2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

//系统守护线程
public class DaemonThread extends StoppableThread {
	/**
	 * Guarded by the class monitor; null until first use and again after stopDaemon.
	 */
	private static DaemonThread instance = null;
	private HashMap listeners = new HashMap(3);
	/**
	 * Milliseconds the loop sleeps next; recomputed after every pass and capped at one hour.
	 */
	long sleepTime = 60 * 60 * 1000;
	
	public static void ensureRunning() {
		synchronized (DaemonThread.class) {
			if (instance == null) {
				instance = new DaemonThread();
				instance.setName("SystemDaemonThread");
				instance.setPriority(Thread.MAX_PRIORITY);
				instance.start();				
			} else if (! instance.isAlive()) {
				// A dead thread is replaced by a new one that takes over the same listener map, so
				// registrations survive the restart.
				LogUtil2.logError("Restart system daemon thread");
				instance.stop2();
				
				DaemonThread thread = new DaemonThread();
				thread.setName("SystemDaemonThread");
				thread.setPriority(Thread.MAX_PRIORITY);
				thread.listeners = instance.listeners;
				instance = thread;
				instance.start();				
			}
		}
	}
	
	public static void addListener(String key, Filter listener, Object argument, long duration) {
		ensureRunning();
		DaemonThread daemon;
		synchronized (DaemonThread.class) {
			daemon = instance;
		}
		if (daemon != null) {
			daemon.addListener2(key, listener, argument, duration);
		} else {
			LogUtil2.logFormatted("SystemDaemonThread", "SystemDaemonThread instance is null");
		}
	}
	
	public static void stopDaemon() {
		synchronized (DaemonThread.class) {
			if (instance != null) {
				instance.stop2();
				instance = null;
			}	
		}
	}
	
	private void addListener2(String key, Filter listener, Object argument, long duration) {		
		if (duration <= 0) {
			LogUtil2.logTagged(this, "Fail to add listener: duration <= 0: " + duration);
			return;
		}		
		
		synchronized (listeners) {
			// A key already present is replaced, so each key holds at most one listener.
			listeners.remove(key);
			
			ListenerEntry e = new ListenerEntry();
			e.key = key;
			e.listener = listener;
			e.argument = argument;
			e.timeoutMs = 1000 * 5;
			e.durationMs = duration;
			
			listeners.put(key, e);			
			updateSleepTime();
			//唤醒线程以按新的休眠时间执行
			interrupt();
		}	
	}
	
	//根据各 listener 的下次执行时间计算休眠时长, 最长一小时
	private void updateSleepTime() {
		int size = listeners.size();
		
		if (size == 0) {
			sleepTime = 60 * 60 * 1000;
			return;
		} 
				
		long currentTime = System.currentTimeMillis();		
		long delta = -1;
		
		Iterator it = listeners.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			ListenerEntry value = (ListenerEntry) entry.getValue();
			// An entry stamped in the future, or one already overdue, sets a 100 ms wait so the
			// loop runs again almost at once.
			if (value.lastExecuted > currentTime) {
				delta = 100; 
				continue;
			}			
			
			// Remaining wait; e.g. a 30000 ms interval last run 10000 ms ago gives 20000.
			long next = (value.lastExecuted + value.durationMs - currentTime);
			if (next < 0) {
				delta = 100;
				continue;
			}
			
			if (delta < 0) {
				delta = next;
			} else if (next < delta) {
				delta = next;
			}
		}	
		
		sleepTime = Math.min(delta, 60 * 60 * 1000);		
	}
	
	@Override
	public void run() {
		while (running) {
			synchronized (listeners) {
				//执行到时 listener
				long currentTime = System.currentTimeMillis();					
				Iterator it = listeners.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					ListenerEntry value = (ListenerEntry) entry.getValue();
					
					// A negative difference means the clock went back; such entries run now and
					// are re-stamped. Dispatch holds the listeners lock, so addListener2 waits for
					// the pass to end.
					double diff = currentTime - value.lastExecuted;
					if (diff < 0 || diff >= value.durationMs) {				
						value.lastExecuted = currentTime;
						++value.executeCount;
						value.dispatch();					
					}			
				}
								
				updateSleepTime();
			}
			
			// An interrupt from addListener2 ends the sleep early and is swallowed, so the loop
			// re-checks at once.
			try {
				if (sleepTime > 0) {					
					Thread.sleep(sleepTime);
				} else {
					String msg = "Sleep time is less or equal to zero: "+sleepTime;
				}
			} catch (InterruptedException e) {				
			}
		}		
	}
}
