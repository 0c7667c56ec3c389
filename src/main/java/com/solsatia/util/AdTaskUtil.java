/*
 * Starts usage timers for one ad step at a time. Each task is keyed as adId-step, and a duplicate
 * is refused while its thread is alive. Before launching an AdTaskThread, startTask posts the
 * duration prompt. runningTasks and context are static, so every instance, thread and handler
 * shares them.
 */
package com.solsatia.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class AdTaskUtil {

	/** 正在执行的任务 */
	static Map runningTasks = new HashMap();

	/**
	 * Overwritten on every startTask call; the handler reads it for toasts and app launches.
	 */
	static Context context;

	/**
	 * Constructed on the thread that creates AdTaskUtil, so its messages are handled on that
	 * thread's Looper.
	 */
	Handler handler = new AdTaskHandler(this);

	/**
	 * 开始一个任务
	 */
	public void startTask(Context ctx, Handler listener, 
			String adName, String packageName, long durationSec, int adId, int setp) {
		String key = String.valueOf(adId) + "-" + setp;
		context = ctx;
		// A finished thread left in the map is removed so that the same key can start again.
		if (runningTasks.containsKey(key)) {
			Thread t = (Thread)runningTasks.get(key);
			if (t.isAlive()) {
				Logger2.logDebug("AdTaskUtil", "任务已在进行中!");
				return;
			}
			runningTasks.remove(key);
		}

		// 打开使用xxx分钟以上才可以获得奖励哦！
		Message msg = new Message();
		msg.what = 3;
		msg.arg1 = (int)durationSec;
		handler.sendMessage(msg);

		AdTaskThread th = new AdTaskThread(this, durationSec, key, ctx, 
				adId, setp, adName, listener, packageName);
		th.start();
		runningTasks.put(key, th);
	}
}
