/*
 * Bound service that counts, second by second, how long each watched app task is in use, and asks
 * the server to confirm a task once its total is reached. onBind loads the tasks, registers a
 * package receiver and starts a timer that posts a tick each second. Each tick runs isRunning,
 * which calls updateTask on a matching task. updateTask either adds one second or posts
 * getresult_what, which sends the request. A successful reply comes back as check_what, which
 * deletes the task, records the step and broadcasts "freshtaskdone". All of this runs on the
 * handler's thread, where isConnect and resendCount keep at most one request in flight. onUnbind
 * stops the timer and the receiver.
 */
package com.elnera.receiver;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.elnera.model.AppTask;
import com.elnera.model.DataTask;
import com.elnera.util.AppTaskUtil;
import com.elnera.util.CommonUtil;
import com.elnera.util.DataUtil;
import com.elnera.util.HttpUtil;
import com.elnera.util.LogUtil;
import com.elnera.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class TaskWatchService extends Service {
	private static final Logger logger = LoggerFactory.getLogger(TaskWatchService.class);
	/**
	 * Set before a result request starts and cleared when its response is handled or its resends
	 * fail. Ticks that arrive in between do not start a second request.
	 */
	private boolean isConnect=false;
	/** Resends of the current result request in a row; cleared once a response arrives. */
	private int resendCount=0;
	// 任务各个阶段handler消息标识
	private static final int check_what = 1;
	private static final int timeout_what =2;
	private static final int getresult_what=3;
	/**
	 * Replaced on bind and on every install; a task is also removed from it once its result reply
	 * is handled.
	 */
	private ArrayList<AppTask> mAppTasks = new ArrayList<AppTask>();
	private InstallReceiver myReceiver;
	private AppTaskUtil appUtil;

	private MyBinder myBinder;
	private ActivityManager ServiceChecker;
	private Timer minTimer;
	/**
	 * Caches the step record of the last background task looked up, so the database is read again
	 * only when the task id changes.
	 */
	private DataTask runningTask=null;
	/**
	 * Makes sure "showallow" is broadcast only once per service instance, the first time usage
	 * stats come back empty.
	 */
	public boolean isShowAllow=false;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case check_what:
				AppTask mTask =  (AppTask) msg.obj;
				String result = msg.getData().getString("result");
				LogUtil.i("check_what="+result);
				// Removed before parsing, so the task stops being counted even when the reply is
				// not valid JSON.
				mAppTasks.remove(mTask);
				JSONObject json;
				try {
					json = new JSONObject(result);
					// getString throws when errMsg is absent, which skips the delete and broadcast
					// and lands in the catch, where isConnect is still cleared.
					if (json.getString("errMsg").equals("")&&!json.optString("message").equals("")) {
					Toast.makeText(TaskWatchService.this, json.getString("message"), Toast.LENGTH_LONG).show();
				}				
					
						// The task is deleted and "freshtaskdone" is broadcast whether or not
						// errMsg is empty. An accepted step is then recorded, which writes the next
						// step's row when that step is open.
						appUtil.deleteById(mTask.getId(),System.currentTimeMillis());
						if (json.getString("errMsg").equals("")) {
							DataUtil.getInstance(TaskWatchService.this).finishTask(mTask, System.currentTimeMillis());
						}
						sendBroadcast(new Intent("freshtaskdone"));
						isConnect=false;
				} catch (JSONException e) {
					e.printStackTrace();
					isConnect=false;
					
				}
				break;
			case timeout_what:
				checkLocalProgress();
				break;
			case getresult_what:
				LogUtil.i( "getresult_what");
				AppTask task= (AppTask) msg.obj;
				logger.debug("getresult_what="+task.toString());
				// With a bad device id nothing is sent; the task stays at its total, so later
				// ticks that still match it post getresult_what again.
				if (CommonUtil.isDevIdRight(PreferenceUtil.getInstance(TaskWatchService.this).getDeviceId())) {
					// While a request is in flight, later result messages for any task are dropped
					// instead of queued.
					if (isConnect) {
						logger.debug("waiting for connect..");
						break;
					}
					isConnect=true;
					sendNewPlatSelf(task);
				}else{
					LogUtil.i( "deviceId="+PreferenceUtil.getInstance(TaskWatchService.this).getDeviceId()+ " error");
					logger.debug("deviceId="+PreferenceUtil.getInstance(TaskWatchService.this).getDeviceId()+ " error");
				}
				break;
			default:
				break;
			}
		}

	};
	private void sendNewPlatSelf(final AppTask apptask) {
		
			HttpUtil.requestNewPlatSelf(this, String.valueOf(apptask.getId()), apptask.getTaskstep(), new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException arg0) {
					
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					// An error resends the same request at once, up to three times in a row; after
					// that it clears isConnect, so the next tick sends the request again.
					if (resendCount<3) {
						resendCount++;
						sendNewPlatSelf(apptask);
					}else {
						resendCount=0;
						isConnect=false;
					}
				}

				@Override
				public void onFinished() {
					
				}

				@Override
				public void onSuccess(String result) {
					resendCount=0;
					LogUtil.i( "result=" + result);
					logger.debug("result"+result);
					// The reply is handed back to the handler, so list changes and the isConnect
					// reset happen on the same thread as the ticks.
					Message msg = new Message();
					msg.what = check_what;
					msg.getData().putString("result", result);
					msg.obj = apptask;
					mHandler.sendMessage(msg);
					
				}
			});
		
	}

	public void checkLocalProgress() {
		isRunning();
	}
	public void initMinTimer() {
		LogUtil.i( "initMinTimer");
		logger.debug("initMinTimer");
		// Delay 0 and period 1000 give a first tick at once and then one each second; the timer
		// thread only posts messages.
		minTimer = new Timer();
		minTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(timeout_what);
			}
		}, 0, 1000);
	}

	/**
	 * 检查apptask是否运行在前台
	 *
	 */
	 @SuppressLint("InlinedApi")
	public boolean isRunning() {
		List<ActivityManager.RunningAppProcessInfo> infos = ServiceChecker.getRunningAppProcesses();
		// Below API 21, or when more than one process is listed, the process list is used;
		// otherwise the most recently used package from usage stats decides.
		if (Build.VERSION.SDK_INT < 21 || (infos != null && infos.size() > 1)) {
			for (int i = 0; i < mAppTasks.size(); i++) {
				
				AppTask task = mAppTasks.get(i);
				for (ActivityManager.RunningAppProcessInfo rapi : infos) {
					if (rapi.processName.equals(task.getPackagename())) {
						// A foreground match is counted and ends the tick, so at most one
						// foreground task gains a second per tick.
						if (rapi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
							updateTask(task);
							return true;
						}else {
							logger.debug(task.toString()+ " is background");
							LogUtil.d(task.toString()+ " is background");
							// A background task is counted only if its stored step type is 1. The
							// loop then goes on, so several background tasks can gain a second in
							// the same tick.
							if (runningTask==null||runningTask.getId()!=task.getId()) {
								runningTask= DataUtil.getInstance(this).getTaskById(task.getId());
							}
							if (runningTask == null) {
								logger.debug("runningTask ==null");
								continue;
							}
							if (runningTask.getStepType() == 1) {
								logger.debug("allow background");
								updateTask(task);
							}
						}
					}
						
					}
				}
		}else {
			UsageStatsManager usage = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE );
			if (usage == null) {
				return false;
			}
			Calendar calendar = Calendar.getInstance();
			long toTime = calendar.getTimeInMillis();
			// Queries the past year of usage. Keying the map by last-used time makes lastKey the
			// most recently used package; entries with equal times overwrite each other.
			calendar.add(Calendar.YEAR, -1);
			long fromTime = calendar.getTimeInMillis();
			List<UsageStats> stats = usage.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY, fromTime, toTime);
	         if (stats != null) {
	         SortedMap<Long, UsageStats> runningTask = new TreeMap<Long,UsageStats>();
	         
	         for (UsageStats usageStats : stats) {
	           runningTask.put(usageStats.getLastTimeUsed(), usageStats);
	         }
	         if (runningTask.isEmpty()==true) {
	        	 LogUtil.d("topPackageName =false");
	        	 logger.debug("topPackageName =false");
	        	 if (isShowAllow==false) {
	        		 logger.debug("isShowAllow =false");
	        		  sendBroadcast(new Intent("showallow"));
	        		  isShowAllow=true;
	        		}
	        	 
	        
				return false;
			}
	         String topPackageName =  runningTask.get(runningTask.lastKey()).getPackageName();
	         LogUtil.d("topPackageName ="+topPackageName);
	         // Only the single most recently used package can be counted on this path.
	         for (AppTask task : mAppTasks) {
	        	 if (topPackageName.equals(task.getPackagename())) {
	        		 logger.debug("topPackageName ="+topPackageName);
		        	 updateTask(task);
					return true;
	        	 }
				 
				}
	         }
		}
		
		// Also returned when only background tasks were counted; true means a foreground or
		// top-package match.
		return false;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// The first tick is posted before ServiceChecker and the task list are set. onBind runs on
		// the main thread, so that tick is handled only after onBind returns and those fields
		// exist.
		initMinTimer();
		LogUtil.d("onBind");
		ServiceChecker = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		appUtil = AppTaskUtil.getInstance(this);
		appUtil.setData();
		mAppTasks = appUtil.getDataList();

		myReceiver = new InstallReceiver();
		myBinder = new MyBinder();
		IntentFilter AppintentFilter = new IntentFilter();
		AppintentFilter.addAction("android.intent.action.PACKAGE_ADDED");
		AppintentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
		AppintentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		// Package broadcasts carry a package: URI, so the filter matches them only with this
		// scheme.
		AppintentFilter.addDataScheme("package");
		registerReceiver(myReceiver, AppintentFilter);
		for (AppTask mAppTask : mAppTasks) {
			LogUtil.d(mAppTask.toString());
			logger.debug(mAppTask.toString());
		}

		return myBinder;
	}

	@Override
	public void onDestroy() {
		logger.debug("onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {

		LogUtil.i( "onUnbind");
		logger.debug("onUnbind");
		// Each bind creates a new timer and receiver, so each unbind must release both.
		minTimer.cancel();
		unregisterReceiver(myReceiver);
		return super.onUnbind(intent);
	}

	public class MyBinder extends Binder {
		public TaskWatchService getService() {
			return TaskWatchService.this;
		}
	}

	/**
	 * 动态注册的InstallReceiver
	 *
	 */ 
	public class InstallReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// An install reloads the watched tasks, so that a task downloaded since the bind is
				// counted. Otherwise these branches only log.
				if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
					reloadData();
					// The package name is the scheme-specific part of the package: URI.
					String packageName = intent.getData().getSchemeSpecificPart();
					logger.debug("InstallReceiver packageName="+packageName);
					AppTask mAppTask = appUtil.getTaskbyPkgName(packageName);						
					if (mAppTask!=null) {
						int tid = mAppTask.getId();
						logger.debug("tid="+tid);

						LogUtil.i( packageName + " PACKAGE_ADDED");
						logger.debug( packageName + " PACKAGE_ADDED");
					}

				}  else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {

					String packageName = intent.getData().getSchemeSpecificPart();
					logger.debug( packageName + " PACKAGE_REMOVED");
					LogUtil.i( packageName + " PACKAGE_REMOVED");
					
				}
			} catch (Exception e) {
				// Any exception here, such as a missing data URI, is logged instead of escaping
				// the receiver.
				logger.error(e.getMessage());
				e.printStackTrace();
			}
		}
	}

	public void reloadData() {
		appUtil.setData();
		mAppTasks = appUtil.getDataList();
		for (int i = 0; i < mAppTasks.size(); i++) {		
			LogUtil.d(mAppTasks.get(i).toString());
			
		}
	}
	/**
	 * A task below its total gains one second and is saved. At or above the total, every call
	 * posts getresult_what. For example, at cursec 58 of totalsec 60, two counted ticks reach 60
	 * and the third posts a request.
	 */
	public void updateTask(AppTask task) {
		if (task.getCursec()<task.getTotalsec()) {
			LogUtil.d("task:"+task.toString());
			logger.debug("task:"+task.toString());
			
			task.setCursec(task.getCursec() + 1);
			appUtil.updateData(task);
		} 
		else {
			Message msg = new Message();
			msg.what = getresult_what;
			msg.obj = task;
			// Posting rather than calling directly lets the current tick finish before the request
			// is handled.
			mHandler.sendMessage(msg);

		}
		
		
	}
}
