/*
 * Polls every 500 ms until the measured use of the target package passes the required duration, or
 * until a wall-clock budget of twice that duration runs out. On API 21 and above, use time comes
 * from AndroidUtil.getAppUseTime; below that, it is counted from checks of whether the package is
 * in the foreground. On completion the thread reports to the server. On success it posts code 0 to
 * the owner's handler and code 3 to the caller's listener, and clears the saved task state. Both
 * ways out of the loop remove the task from AdTaskUtil.runningTasks.
 */
package com.solsatia.util;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solsatia.request.RequestHelper;

class AdTaskThread extends Thread {
	final AdTaskUtil owner;

	AdTaskThread(AdTaskUtil owner, long durationSec, String taskKey, Context context, 
			int adId, int step, String adName, Handler listener, String packageName) {
		this.owner = owner;
		this.durationSec = durationSec;
		this.taskKey = taskKey;
		this.context = context;
		this.adId = adId;
		this.step = step;
		this.adName = adName;
		this.listener = listener;
		this.packageName = packageName;
	}

	final private long durationSec;
	final private String taskKey;
	final private Context context;
	final private int adId;
	final private int step;
	final private String adName;
	final private Handler listener;
	final private String packageName;

	@Override
	public void run() {
		// All timing is in milliseconds: durationSec 60 gives a duration of 60000 and a timeOut of
		// 120000, which is roughly 240 polls of 500 ms.
		long duration = durationSec * 1000;
		long sleepTime = 500;
		long sleep = 0;
		long tempSleep = 0;
		long timeOut = duration * 2;
		boolean complete = false;
		// notSent limits the "keep using it" prompt to once per stretch of incomplete polls and is
		// reset whenever a poll looks normal.
		boolean notSent = true;

		while (!complete) {
			if (sleep > timeOut) {
				Logger2.logDebug("AdTaskUtil", "任务已超时! timeout=" + timeOut);
				AdTaskUtil.runningTasks.remove(taskKey);
				break;
			}
			// tempSleep holds the use time measured on the previous pass, so completion is noticed
			// one iteration after use passes the duration.
			if (tempSleep > duration) {
				complete = true;
				Logger2.logDebug("AdTaskUtil", "任务已经完成");
				// With no network, it posts code 2 and waits 3 s before reporting.
				if (!AndroidUtil.isNetworkConnected(context)) {
					owner.handler.sendEmptyMessage(2);
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// 上报任务完成
				int resCode = RequestHelper.reportAdStatus(owner.handler, adId, step, 2);
				// A resCode of 0 counts as success; any other code is only logged, and the task is
				// still removed below. After this branch the rest of the loop body runs once more
				// before the while condition ends the loop.
				if (resCode == 0) {
					Bundle data = new Bundle();
					data.putInt("adId", adId);
					data.putInt("setp", step);
					data.putString("adName", adName);
					Message msg = new Message();
					msg.setData(data);
					msg.what = 0;
					owner.handler.sendMessage(msg);
					if (listener != null) {
						// 通知监听方任务已完成
						listener.sendEmptyMessage(3);
					}
					TaskPrefs.removeTaskInfo(adId);
					TaskPrefs.clearReportTaskSetp();
				} else {
					Logger2.logDebug("AdTaskUtil", "上报完成任务失败 resCode=" + resCode);
				} 
				AdTaskUtil.runningTasks.remove(taskKey);
			} else {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			long runTime = 0;
			boolean incomplete = false;
			if (Build.VERSION.SDK_INT >= 21) {
				runTime = AndroidUtil.getAppUseTime(context, packageName);
				Logger2.logDebug("AdTaskUtil", packageName + "已经完成体验时长=" + tempSleep / 1000 + "#剩余:" 
						+ duration / 1000 + "#time=" + runTime);
				// The pass counts as incomplete when a positive reading differs from the previous
				// one and is still below the duration. A reading of 0 or less falls back to the
				// previous value, so progress never drops to zero.
				if (runTime > 0 && tempSleep != runTime && runTime < duration) {
					incomplete = true;
				} else {
					incomplete = false;
					notSent = true;
				}
				if (runTime <= 0L) {
					runTime = tempSleep;
				}
			} else {
				boolean onTop = AndroidUtil.isAppOnTop(context, packageName);
				if (onTop) {
					// Before API 21, each pass with the package on top adds 500 ms; otherwise
					// progress is held and the pass counts as incomplete.
					runTime = tempSleep + sleepTime;
					Logger2.logDebug("AdTaskUtil", "已经完成体验时长=" + runTime / 1000 + "#剩余:" + duration / 1000);
					incomplete = false;
					notSent = true;
				} else {
					runTime = tempSleep;
					incomplete = true;
				}
			}
			if (incomplete) {
				// 还未完成 或已被切换
				if (notSent) {
					// 提示打开应用一定时间后才可获得奖励
					Bundle data = new Bundle();
					data.putInt("adId", adId);
					data.putInt("setp", step);
					data.putString("adName", adName);
					Message msg = new Message();
					msg.setData(data);
					msg.what = 3;
					// arg1 carries the duration in seconds, which the handler turns into minutes.
					msg.arg1 = (int)durationSec;
					owner.handler.sendMessage(msg);
					notSent = false;
				}
			}
			sleep += sleepTime;
			tempSleep = runTime;
		}
	}
}
