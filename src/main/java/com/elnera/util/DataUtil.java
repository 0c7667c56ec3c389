/*
 * Keeps a process-wide, in-memory cache of tasks, their step periods, finish records and requested
 * ids, and persists it through TaskDao and AppTaskDao. Data enters from the server through
 * getDataFromServr and getDataFromJson, from local storage through getDataFromDB, and from user
 * actions through downSuccess and finishTask. Each refresh path runs updateTaskItem before
 * updateAppTask, because the second reads the task states the first computes. The refresh paths
 * then rewrite the stores and may broadcast "freshtaskdone". Callers get the single instance
 * through getInstance and read the live collections it holds.
 */
package com.elnera.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import com.elnera.dao.AppTaskDao;
import com.elnera.dao.TaskDao;
import com.elnera.model.AppTask;
import com.elnera.model.DataFinish;
import com.elnera.model.DataTask;
import com.elnera.model.Period;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class DataUtil {

	/**
	 * Set once by getInstance; that first Context is used by every later call.
	 */
	private static DataUtil instance;

	/** 所有产品的任务数据 **/
	private ArrayList<AppTask> AppTaskArr = new ArrayList<AppTask>();

	/** 已完成的任务记录 **/
	private ArrayList<DataFinish> FinishArr = new ArrayList<DataFinish>();

	/**
	 * Maps a task id to its finish records. finishTask inserts the newest record at index 0, so
	 * get(0) is read as the latest finish and size() as the number of finished steps.
	 */
	private SparseArray<ArrayList<DataFinish>> Id2Finish = new SparseArray<ArrayList<DataFinish>>();
	/**
	 * Maps a task id to its periods in server order; index k is step k+1.
	 */
	private SparseArray<ArrayList<Period>> Id2Period = new SparseArray<ArrayList<Period>>();
	/**
	 * Holds every accepted task of any type by id; TaskArr holds only the type-1 tasks shown in
	 * the list.
	 */
	private SparseArray<DataTask> Id2TaskAll = new SparseArray<DataTask>();

	private onLoadListener mLoadListener;
	/**
	 * True from getDataFromServr until the request's onFinished callback.
	 */
	private boolean isRequest = false;
	private boolean isTestMode = false;
	private ArrayList<Period> PeriodArr = new ArrayList<Period>();

	/** 已申请过的任务id **/
	private ArrayList<Integer> RequestArr = new ArrayList<Integer>();
	/** 客户端任务数据 **/
	private ArrayList<DataTask> TaskArr = new ArrayList<DataTask>();
	//特殊处理RIG任务
	private boolean RigIsOneMonthDeley = false;
	private Context context;

	private DataUtil(Context context) {
		this.context = context;
	}

	/**
	 * Clears the collections but not the flags or the listener.
	 */
	private void CleanCacheData() {
		FinishArr.clear();
		RequestArr.clear();
		TaskArr.clear();
		PeriodArr.clear();
		AppTaskArr.clear();
		Id2Finish.clear();
		Id2TaskAll.clear();
		Id2Period.clear();
	}

	/**
	 * A listener is kept only while a server request is in flight, and it replaces any earlier
	 * one; otherwise the call is ignored.
	 */
	public void addLoadListener(onLoadListener listener) {
		if (isRequest) {
			this.mLoadListener = listener;
		}
	}

	//比较日期和当前日期的前一个月
	public boolean compareDateToCur(long time) {
		// The threshold is midnight on the first day of the previous month. For example, anywhere
		// in month M, only times after the start of month M-1 return true. Milliseconds are not
		// cleared.
		Calendar curCal = Calendar.getInstance();
		curCal.add(Calendar.MONTH, -1);
		curCal.set(Calendar.DAY_OF_MONTH, 1);
		curCal.set(Calendar.HOUR, 0);
		curCal.set(Calendar.MINUTE, 0);
		curCal.set(Calendar.HOUR_OF_DAY, 0);
		curCal.set(Calendar.SECOND, 0);

		Calendar addCal = Calendar.getInstance();
		addCal.setTime(new Date(time));
		return addCal.after(curCal);
	}

	public void downSuccess(DataTask task) {
		// Marks the task as requested so updateAppTask now includes it once its state is 1 or 2.
		RequestArr.add(task.getId());
		updateTaskItem();
		updateAppTask();

		AppTaskDao appdao = AppTaskDao.getInstance(context);
		for (int i = 0; i < AppTaskArr.size(); i++) {
			appdao.updatenotcursec(AppTaskArr.get(i));
		}
		context.sendBroadcast(new Intent("freshtaskdone"));
	}

	/** 记录任务某一步的完成 **/
	public void finishTask(AppTask mTask, long finishtime) {
		LogUtil.d("finishTask");
		ArrayList<DataFinish> finarr = new ArrayList<DataFinish>();
		// Without an earlier record a new list is started and stored below.
		if (Id2Finish.indexOfKey(mTask.getId()) >= 0) {
			finarr = Id2Finish.get(mTask.getId());
		}
		// The step string is 1-based, so step "2" selects the period at index 1.
		int step = Integer.parseInt(mTask.getTaskstep());
		Period period = Id2Period.get(mTask.getId()).get(step - 1);
		if (period != null) {
			// Inserting at index 0 keeps the latest finish first, which updateTaskItem and
			// getSignDate read as the base date.
			finarr.add(0, new DataFinish(mTask.getId(), period.getOut(), finishtime, period.getStep()));
			Id2Finish.put(mTask.getId(), finarr);
		}
		//更新Dao
		updateTaskItem();
		// Must follow updateTaskItem, which sets the states this reads.
		updateAppTask();

		TaskDao taskdao = TaskDao.getInstance(context);
		// The whole task table is replaced with the current in-memory map.
		taskdao.deleteAll();
		for (int i = 0; i < Id2TaskAll.size(); i++) {
			taskdao.insert(Id2TaskAll.valueAt(i));
		}

		AppTaskDao appdao = AppTaskDao.getInstance(context);

		for (int i = 0; i < AppTaskArr.size(); i++) {
			appdao.updatenotcursec(AppTaskArr.get(i));
		}
	}

	public ArrayList<AppTask> getAppTaskList() {
		return AppTaskArr;
	}

	/** 从本地缓存获取数据**/
	public void getDataFromDB(onLoadListener listener) {
		LogUtil.d("getDataFromDB");
		// Only the task collections are rebuilt; Id2Finish, Id2Period and RequestArr keep their
		// current contents.
		TaskArr.clear();
		Id2TaskAll.clear();
		AppTaskArr.clear();
		ArrayList<DataTask> tasks = new ArrayList<DataTask>();
		tasks = TaskDao.getInstance(context).queryAll();

		for (int i = 0; i < tasks.size(); i++) {
			Id2TaskAll.put(tasks.get(i).getId(), tasks.get(i));
			// Only type-1 tasks with a state above 0 go into the visible list.
			if (tasks.get(i).getTaskType() == 1 && tasks.get(i).getState() > 0) {
				TaskArr.add(tasks.get(i));
			}
		}
		Collections.sort(TaskArr);
		for (int i = 0; i < TaskArr.size(); i++) {
			LogUtil.d(TaskArr.get(i).getTitle() + ":" + TaskArr.get(i).getSort());
		}
		AppTaskArr = AppTaskDao.getInstance(context).getAppTaskAll();
		if (listener != null) {
			// Always reports success, even when the store is empty.
			listener.onLoadDone(true);
		}
	}

	/** 更新产品数据到数据库**/
	public void getDataFromJson(String result) {
		LogUtil.d("getDataFromJson");
		try {
			JSONObject jsonObject;
			jsonObject = new JSONObject(result);
			//取 "errMsg"字符串
			if (JsonUtil.getStr(jsonObject, "errMsg").equals("")) {//判断是否有错误信息
				JSONArray finishArr = jsonObject.getJSONArray("finishs");//取json的”finishs”节点数据
				JSONArray requestArr = jsonObject.getJSONArray("requests");
				JSONArray taskArr = jsonObject.getJSONArray("tasks");
				// The cache is cleared only after the three arrays are read, so a response missing
				// one of them leaves the old data in place.
				CleanCacheData();///清除缓存数据
				// **************** 初始化memories array ****************//
				for (int i = 0; i < finishArr.length(); i++) {
					JSONObject finishJson = finishArr.getJSONObject(i);


					int tid = finishJson.getInt("tid");
					int taskType = finishJson.getInt("taskType");
					long taskOut = finishJson.getLong("taskOut");
					long finishTime;

					// In test mode times are plain numbers; otherwise they are objects carrying a
					// "time" field.
					if (isTestMode) {
						finishTime = finishJson.getLong("finishTime");
					} else {
						finishTime = finishJson.getJSONObject("finishTime").getLong("time"); 
					}
					int taskStep = finishJson.getInt("taskStep");
					// A finish for tid 54, or a finish for tid 162 older than one month, turns on
					// the addTime filter applied to type-1 tasks below.
					if (tid == 54) {
						RigIsOneMonthDeley = true;
					} else if (tid == 162 && isOneMonthDelay(finishTime)) {
						RigIsOneMonthDeley = true;
					}
					// 从finish里读到的数据添加到FinishArr&Id2Finish
					if (taskType == 1) {
						DataFinish mFinish = new DataFinish(tid, taskOut, finishTime, taskStep);
						FinishArr.add(mFinish);
						ArrayList<DataFinish> temp = new ArrayList<DataFinish>();
						if (Id2Finish.indexOfKey(tid) >= 0) {
							temp = Id2Finish.get(tid);
						}
						temp.add(mFinish);
						Id2Finish.put(tid, temp);
					}
				}



				// 从requests里读到的数据添加到RequestArr
				for (int i = 0; i < requestArr.length(); i++) {
					if (isTestMode) {
						RequestArr.add((Integer) requestArr.get(i));
					} else {
						RequestArr.add(requestArr.getJSONObject(i).getInt("tid"));
					}
				}

				// 从tasks里读到的数据添加到TaskArr&PeriodArr&Id2Period
				for (int i = 0; i < taskArr.length(); i++) {
					JSONObject taskJson = taskArr.getJSONObject(i);
					int id = taskJson.getInt("id");
					String title = taskJson.getString("title");
					String summary = taskJson.getString("summary");
					String packageName = taskJson.getString("packageName");
					String detailsUrl = taskJson.getString("detailsUrl");
					String icoImg = taskJson.getString("icoImg");

					int taskType = taskJson.getInt("taskType");
					String dlurl = taskJson.getString("dlurl");
					long time;
					if (isTestMode) {
						time = taskJson.getLong("addTime");
					} else {
						time = taskJson.getJSONObject("addTime").getLong("time");
					}
					JSONArray arr = taskJson.getJSONArray("periods");
					int score = 0;
					if (arr != null && arr.length() > 0) {
						// Starts as the first period's reward; types 1 and 8 replace it with the
						// total of all periods below.
						score = arr.getJSONObject(0).getInt("out");
					}
					int stepType = Integer.valueOf(taskJson.getString("stepType"));
					int sort = taskJson.getInt("sort");
					int platType = taskJson.getInt("platType");
					String status = taskJson.getString("status");
					String version = taskJson.getString("version");
					String firstTip = taskJson.getString("firstTip");
					int appByte = taskJson.getInt("appByte");
					double curv = Double.parseDouble(CommonUtil.getVersionName(context));
					// A required version that cannot be parsed counts as 0, which never skips the
					// task.
					if (!version.equals("")) {//要求的版本高于当前版本时跳过
						double parsedVersion = 0;
						try {
							parsedVersion = Double.parseDouble(version);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (curv < parsedVersion) {
							continue;
						}
					}
					// Only tasks with status "0" and platType 1 or 4 are kept; all others are
					// dropped entirely.
					if (status.equals("0") && (platType == 1 || platType == 4)) {
						DataTask mtask = new DataTask(id, title, summary, packageName, detailsUrl, icoImg, taskType,
								dlurl, time, score, 0, stepType, sort, firstTip, appByte);
						Id2TaskAll.put(id, mtask);
						if (taskType == 1) {
							// With the flag set, a task added before the start of the previous
							// month is removed again and its periods are not read.
							if (RigIsOneMonthDeley && !compareDateToCur(time)) {
								Id2TaskAll.remove(id);
								continue;
							}
							//读取period
							JSONArray mArray = taskJson.getJSONArray("periods");
							ArrayList<Period> Periods = new ArrayList<Period>();
							int scoreTotal = 0;
							for (int j = 0; j < mArray.length(); j++) {
								JSONObject period = mArray.getJSONObject(j);
								int out = period.getInt("out");
								int step = period.getInt("step");
								String title1 = period.getString("title");
								int day = period.getInt("day");
								int minute = period.getInt("minute");
								int pic = JsonUtil.getInt(period, "pic");
								int state = period.getInt("state");

								Period mperoid = new Period(id, out, step, title1, day, minute, pic, state);
								Periods.add(mperoid); 
								scoreTotal = scoreTotal + out;
							}
							mtask.setScore(scoreTotal);
							TaskArr.add(mtask);
							PeriodArr.addAll(Periods);
							Id2Period.put(id, Periods);
							Id2TaskAll.put(id, mtask);
						} else if (taskType == 8) {
							JSONArray mArray = taskJson.getJSONArray("periods");
							ArrayList<Period> Periods = new ArrayList<Period>();
							int scoreTotal = 0;
							for (int j = 0; j < mArray.length(); j++) {
								JSONObject period = mArray.getJSONObject(j);
								int out = period.getInt("out");
								int step = period.getInt("step");
								String title1 = period.getString("title");
								int day = period.getInt("day");
								int minute = period.getInt("minute");
								int pic = JsonUtil.getInt(period, "pic");
								int state = period.getInt("state");

								Period mperoid = new Period(id, out, step, title1, day, minute, pic, state);
								Periods.add(mperoid);

								scoreTotal = scoreTotal + out;
							}
							mtask.setScore(scoreTotal);
							PeriodArr.addAll(Periods);
							Id2Period.put(id, Periods);
						}
					}
				}
				// Sorts by DataTask's own ordering, which is also used in getTaskArrByType.
				Collections.sort(TaskArr);
			}
			updateTaskItem();
			updateAppTask();
			TaskDao taskdao = TaskDao.getInstance(context);
			taskdao.deleteAll();
			for (int i = 0; i < Id2TaskAll.size(); i++) {
				taskdao.insert(Id2TaskAll.valueAt(i));
			}
			AppTaskDao appdao = AppTaskDao.getInstance(context);
			for (int i = 0; i < AppTaskArr.size(); i++) {
				appdao.updatenotcursec(AppTaskArr.get(i));
			}
			LogUtil.d("taskdao.getcount=" + taskdao.getcount());
			LogUtil.d("appdao.getcount=" + appdao.getcount());
			LogUtil.d("FinishArr.size()=" + FinishArr.size());
			LogUtil.d("RequestArr.size()=" + RequestArr.size());
			LogUtil.d("TaskArr.size()=" + TaskArr.size());
			LogUtil.d("PeriodArr.size()=" + PeriodArr.size());
			LogUtil.d("AppTaskArr.size()=" + AppTaskArr.size());
			LogUtil.d("Id2Finish.size()=" + Id2Finish.size());
			LogUtil.d("Id2TaskAll.size()=" + Id2TaskAll.size());
			LogUtil.d("Id2Period.size()=" + Id2Period.size());
		} catch (Exception e) {
			// A parse failure reports false and clears the listener, so the later onSuccess
			// reports nothing.
			e.printStackTrace();
			LogUtil.d(e.getMessage());
			if (mLoadListener != null) {
				mLoadListener.onLoadDone(false);
				mLoadListener = null;
			}
		}
	}

	/** 从服务器更新数据 **/
	public void getDataFromServr(onLoadListener listener) {
		mLoadListener = listener;
		isRequest = true;
		// The listener fires once and is then cleared. Parse errors are caught inside
		// getDataFromJson, which reports false, so onSuccess then reports nothing.
		HttpUtil.requestNewTaskList(context, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// Reports failure once and drops the listener so it cannot fire again.
				if (mLoadListener != null) {
					mLoadListener.onLoadDone(false);
					mLoadListener = null;
				}
			}

			@Override
			public void onFinished() {
				isRequest = false;
			}

			@Override
			public void onSuccess(String result) {
				getDataFromJson(result);
				context.sendBroadcast(new Intent("freshtaskdone"));
				Log.e("DataUtil","result="+result);
				if (mLoadListener != null) {
					mLoadListener.onLoadDone(true);
					mLoadListener = null;
				}
			}
		});
	}

	/**
	 * Returns the number of days from today until the next step of task tid may start, or 0 when
	 * it has no finish records, no periods remain, or that day has come. Example: one finish today
	 * with period days [0, 3] gives startid 1 and an offset of 3 - 0 = 3, less 1 for the first
	 * step, so 2.
	 */
	public int getSignDate(int tid) {
		ArrayList<DataFinish> mf = Id2Finish.get(tid);
		ArrayList<Period> mp = Id2Period.get(tid);
		int date = 0;
		if (mf != null) {
			int startid = mf.size();

			if (mp.size() > startid) {
				Calendar curCal = Calendar.getInstance();
				Calendar finCal = Calendar.getInstance();
				finCal.setTimeInMillis(mf.get(0).getFinishTime());
				// When step 1 has day -1, the next step's day counts from the finish itself rather
				// than as a difference.
				if (startid == 1 && mp.get(startid - 1).getDay() == -1) {
					finCal.add(Calendar.DAY_OF_YEAR, mp.get(startid).getDay());
				} else {
					finCal.add(Calendar.DAY_OF_YEAR, mp.get(startid).getDay() - mp.get(startid - 1).getDay());
				}
				if (mf.size() == 1) {
					finCal.add(Calendar.DAY_OF_YEAR, -1);
				}
				finCal.set(Calendar.HOUR_OF_DAY, 0);
				finCal.set(Calendar.MINUTE, 0);
				finCal.set(Calendar.SECOND, 0);
				finCal.set(Calendar.MILLISECOND, 0);
				curCal.set(Calendar.HOUR_OF_DAY, 0);
				curCal.set(Calendar.MINUTE, 0);
				curCal.set(Calendar.SECOND, 0);
				curCal.set(Calendar.MILLISECOND, 0);
				// Both sides are at midnight, and rounding absorbs an hour gained or lost when the
				// clocks change.
				date = (int) Math.round((finCal.getTimeInMillis() - curCal.getTimeInMillis()) / 86400000.0);
			}
		}
		return date;
	}

	/** 根据任务类型获取任务**/
	public ArrayList<DataTask> getTaskArrByType(int type) {
		ArrayList<DataTask> tasks = new ArrayList<DataTask>();
		for (int i = 0; i < Id2TaskAll.size(); i++) {
			DataTask task = Id2TaskAll.valueAt(i);
			if (task.getTaskType() == type) {
				tasks.add(task);
			}
		}
		Collections.sort(tasks);
		return tasks;
	}

	/** 根据任务id获取任务**/
	public DataTask getTaskById(int id) {
		DataTask mTask = null;
		// Returns null when the map is empty or the id is absent.
		if (Id2TaskAll.size() > 0) {
			mTask = Id2TaskAll.get(id);
		}
		return mTask;
	}

	/** 获取任务列表，排除本机已安装且未申请的任务**/
	public ArrayList<DataTask> getTaskList() {
		JudgeTask();
		return TaskArr;
	}

	/** 从TaskArr中移除本机已安装且未申请的任务**/
	private void JudgeTask() {
		HashMap<String, String> map = CommonUtil.getSystemAppName(context);
		// Removal works on a copy, and TaskArr is then replaced, so lists returned earlier by
		// getTaskList are left unchanged.
		ArrayList<DataTask> tasksFinish = new ArrayList<DataTask>(TaskArr);
		//删除本机已安装客户端任务
		for (int i = 0; i < TaskArr.size(); i++) {
			// A task is dropped when its package is in the installed-app map and it has not been
			// requested.
			if (map.get(TaskArr.get(i).getPackageName()) != null && !RequestArr.contains(TaskArr.get(i).getId())) { //本机已安装 
				tasksFinish.remove(TaskArr.get(i));
			}
		}
		TaskArr = tasksFinish;
	}

	public SparseArray<DataTask> getAllTaskList() {
		return Id2TaskAll;
	}

	/** 是否需要截图或定时提交 **/
	public boolean isNeedUpload(DataTask task) {
		boolean needUpload;
		if (task.getTaskType() == 8) {
			// For type 8, only the first period's pic value decides whether a screenshot is
			// needed.
			Period period = Id2Period.get(task.getId()).get(0);
			needUpload = period != null ? period.getPic() > 0 : false; // 是否需要截图
		} else {// 其他
			// A requested type-1 task still in state 0 also needs an upload.
			if (task.getTaskType() == 1 && task.getState() == 0
					&& RequestArr.contains(task.getId())) { // 已申请且状态为0
				needUpload = true;
			} else {
				needUpload = false;
			}
		}
		return needUpload;
	}

	/**
	 * Compares against exactly one calendar month before now, without truncating to midnight.
	 */
	public boolean isOneMonthDelay(long time) {
		Calendar curCal = Calendar.getInstance();
		curCal.add(Calendar.MONTH, -1);

		Calendar addCal = Calendar.getInstance();
		addCal.setTime(new Date(time));
		return addCal.before(curCal);
	}

	public boolean isReuest() {
		Log.i("DataState", "isReuest=" + isRequest);
		return isRequest;
	}

	public void updateAppTask() {
		AppTaskArr.clear();//所有产品的任务数据
		for (int i = 0; i < TaskArr.size(); i++) {
			DataTask mtask = TaskArr.get(i);
			// Only requested tasks that are ready (1) or ready again today (2) become AppTasks.
			if ((mtask.getState() == 1 || mtask.getState() == 2)
					&& RequestArr.contains(mtask.getId())) { //从服务器申请到的
				ArrayList<DataFinish> mf = Id2Finish.get(mtask.getId()); //已完成的步骤记录
				ArrayList<Period> mp = Id2Period.get(mtask.getId());

				if (mf == null) {
					// With no finishes the task is at step "1", and the period minutes are
					// converted to seconds.
					AppTaskArr.add(
							new AppTask(mtask.getId(), mtask.getPackageName(), "1", 0, mp.get(0).getMinute() * 60));
				} else {
					// The number of finishes indexes the next step. For example, 2 finishes select
					// the period at index 2, which is step 3.
					Period p = mp.get(mf.size());
					if (p != null) {
						AppTaskArr.add(new AppTask(mtask.getId(), mtask.getPackageName(),
								new StringBuilder(String.valueOf(p.getStep())).toString(), 0, p.getMinute() * 60));
					}
				}
			}
		}
	}

	/** 更新页面显示任务数据**/
	public ArrayList<DataTask> updateTaskItem() {
		// Iterates a copy because tasks may be removed from TaskArr inside the loop.
		ArrayList<DataTask> temp = new ArrayList<DataTask>();
		try {
			temp.addAll(TaskArr);
			for (int i = 0; i < temp.size(); i++) { //从TaskArr获取出来
				DataTask mtask = temp.get(i);
				ArrayList<DataFinish> mf = Id2Finish.get(mtask.getId());
				ArrayList<Period> mp = Id2Period.get(mtask.getId());
				// A task whose first step has day -1 and has no finishes is removed from both
				// TaskArr and Id2TaskAll.
				if (mp.get(0).getDay() != -1 || mf != null) {//如果第一步的天数不为-1 或 有完成记录
					int startid = 0;
					if (mf != null) {
						startid = mf.size();
						if (mp.size() > startid) {
							Calendar curCal = Calendar.getInstance(); // 当前 日历时间
							Calendar finCal = Calendar.getInstance(); // 完成 日历时间
							finCal.setTimeInMillis(mf.get(0).getFinishTime()); // 最后一位完成任务
							// Example: period days [0, 1, 3] with one finish at time T. Step 1 is
							// not -1, so 1 - 0 = 1 day is added, then 1 is subtracted below, which
							// gives T's own day. The state is 2 once that day's midnight has
							// passed.
							if (startid == 1 && mp.get(startid - 1).getDay() == -1) {// 任务有跨期的情况(例如：第一次没开始或开始就做完了，第三天做第二步)
								finCal.add(Calendar.DAY_OF_YEAR, mp.get(startid).getDay()); // 求出任务下次开始时间
							} else {
								finCal.add(Calendar.DAY_OF_YEAR,
										mp.get(startid).getDay() - mp.get(startid - 1).getDay());
							}
							if (mf.size() == 1) { // 第一步要减掉申请的那一天
								finCal.add(Calendar.DAY_OF_YEAR, -1);
							}
							// Only hour and minute are cleared here, unlike getSignDate, which
							// also clears seconds and milliseconds.
							finCal.set(Calendar.HOUR_OF_DAY, 0);
							finCal.set(Calendar.MINUTE, 0);

							if (curCal.before(finCal)) { // 明天才能做
								mtask.setState(3);
							} else {
								mtask.setState(2);
							}
						} else { // 完成任务
							// All periods have a finish, so the task is done.
							mtask.setState(4);
						}
					} else { // 没有完成任务 准备就绪
						mtask.setState(1);
					}
					int sum = 0;
					for (int j = startid; j < mp.size(); j++) { // 剩余步骤的分数之和
						sum = sum + mp.get(j).getOut();
					}
					mtask.setScore(sum);
					// A task with nothing left to earn is marked done even when steps remain.
					if (sum == 0) {
						mtask.setState(4);
					}
					Id2TaskAll.put(mtask.getId(), mtask);
				} else {// 移除该任务
					Id2TaskAll.remove(mtask.getId());
					TaskArr.remove(mtask);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Collections.sort(TaskArr);
		return TaskArr;
	}

	/**
	 * Synchronized so concurrent first calls create a single instance.
	 */
	public static synchronized DataUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DataUtil(context);
		}
		return instance;
	}

	public interface onLoadListener {
		public void onLoadDone(boolean isSuccess);
	}
}
