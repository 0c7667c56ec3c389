/*
 * Holds the offer wall's task state for the process: ad tasks, their steps, finished steps and
 * downloads, each kept both as a list and as a map keyed by ad id. Each public request method
 * stores its listener in a field and runs a task on ExecutorHelper's pool. parseTaskResponse fills
 * the state from the server's JSON, and reloadFromDb fills it from local storage. Both then call
 * rebuildAppTasks, which derives the recommend, sign and runnable app-task lists that the getters
 * return. saveAllToDb writes the parsed state back to the stores.
 */
package com.allevia.ad.publish.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.allevia.ad.publish.OfferWall;
import com.allevia.ad.publish.model.AdDetail;
import com.allevia.ad.publish.model.AdItem;
import com.allevia.ad.publish.model.AppTaskInfo;
import com.allevia.ad.publish.model.DownloadRecord;
import com.allevia.ad.publish.model.TaskFinish;
import com.allevia.ad.publish.interf.OnCodeListener;
import com.allevia.ad.publish.interf.OnItemsListener;
import com.allevia.ad.publish.interf.OnStatusListener;
import com.allevia.ad.publish.interf.OnTextListener;
import com.allevia.ad.publish.interf.OnUrlListener;
import com.allevia.ad.publish.interf.onPointCheckListener;
import com.allevia.ad.publish.interf.onPointCostListener;
import com.allevia.ad.publish.storage.AdDao;
import com.allevia.ad.publish.storage.AppTaskDao;
import com.allevia.ad.publish.storage.DownDao;
import com.allevia.ad.publish.storage.StepInfoStore;
import com.allevia.ad.publish.storage.TaskFinishStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class OfferTaskManager {

	ArrayList taskList;
	private ArrayList finishList;
	private ArrayList stepList;
	/**
	 * Holds DownloadRecord entries, and clearLists leaves it alone; loadDownloads and reloadFromDb
	 * replace it with the stored records instead.
	 */
	ArrayList downList;
	/**
	 * Ads with no finished steps, whether downloaded or not.
	 */
	private ArrayList recommendList;
	/**
	 * Each entry is itself an ArrayList of the AdItem steps still left for an ad that has at least
	 * one finish.
	 */
	private ArrayList signList;
	/**
	 * AppTaskInfo entries for steps that may be run now.
	 */
	private ArrayList appTaskList;
	Context context;
	OfferWall offerWall;
	private Map taskById;
	/**
	 * Maps an ad id to its AdItem steps in the order received or stored; getStepsWithState and
	 * rebuildAppTasks treat position n as the step after n finishes.
	 */
	private Map stepsById;
	/**
	 * Maps an ad id to its TaskFinish records; the list size is taken as the count of finished
	 * steps.
	 */
	private Map finishById;
	/**
	 * Maps an ad id to its download date; rebuildAppTasks only checks whether a key is present.
	 */
	Map downById;
	/**
	 * Each listener field holds the one from the latest call of its request method, so a second
	 * call made before the first task answers replaces the first listener.
	 */
	OnItemsListener taskListener;
	OnStatusListener recommendListener;
	OnCodeListener costListener;
	OnUrlListener pointListener;
	OnTextListener balanceListener;
	onPointCheckListener pointCheckListener;
	onPointCostListener pointCostListener;
	Handler handler;
	private static OfferTaskManager instance;

	private OfferTaskManager(Context context) {
		taskList = new ArrayList();
		finishList = new ArrayList();
		stepList = new ArrayList();
		downList = new ArrayList();
		recommendList = new ArrayList();
		signList = new ArrayList();
		appTaskList = new ArrayList();
		taskById = new HashMap();
		stepsById = new HashMap();
		finishById = new HashMap();
		downById = new HashMap();
		handler = new TaskHandler(this);
		// Keeps the application context, which lives as long as the process, though OfferWall
		// receives the context as passed.
		this.context = context.getApplicationContext();
		offerWall = OfferWall.getInstance(context);
	}

	/**
	 * Only the first call's context builds the instance; later calls get the same object whatever
	 * context they pass.
	 */
	public static OfferTaskManager getInstance(Context context) {
		if (instance == null)
			instance = new OfferTaskManager(context);
		return instance;
	}

	// Parses the task list response; the error code is always posted to the handler.
	void parseTaskResponse(OnItemsListener listener, String content) {

		// Overwritten by the response's errorCode, and set to 199 if anything in parsing or saving
		// throws.
		String ecode = "200";
		try {
			JSONObject jsonObject = new JSONObject(content);
			ecode = JsonUtil2.getString(jsonObject, "errorCode");
			// Only a 200 response replaces the state; with any other code the old lists stay, yet
			// are still rebuilt and saved below.
			if (ecode.equals("200")) {
				// clearLists does not touch downById, and loadDownloads only adds to it, so
				// download entries from earlier calls survive.
				clearLists();
				loadDownloads();
				JSONArray ads = jsonObject.getJSONArray("ad");
				for (int i = 0; i < ads.length(); i++) {

					// Each element is read as text and parsed again into its own object.
					JSONObject adObj = new JSONObject(ads.getString(i));

					int adid = adObj.getInt("id");
					String icon = adObj.getString("icon");
					String title = adObj.getString("title");
					String subtitle = adObj.getString("subtitle");
					String demand = adObj.getString("demand");
					int size = adObj.getInt("app_size");
					String downurl = adObj.getString("down_url");
					int sort = adObj.getInt("sort");
					String pkgname = adObj.getString("pkg_name");
					String addtime = adObj.getString("add_time");

					AdDetail adInfo = new AdDetail(adid, icon, title, subtitle,
							demand, size, downurl, sort, pkgname, addtime, 1);

					taskList.add(adInfo);
					taskById.put(adid, adInfo);

					// step_info is read as text and parsed, which works whether the field holds a
					// JSON array or a string containing one.
					JSONArray step_info = new JSONArray(
							adObj.getString("step_info"));
					ArrayList steps = new ArrayList();
					for (int j = 0; j < step_info.length(); j++) {
						JSONObject step_info_obj = step_info.getJSONObject(j);

						int step = step_info_obj.getInt("step");
						String step_info_title = step_info_obj
								.getString("title");
						long out = step_info_obj.getLong("out");
						int day = step_info_obj.getInt("day");

						int minute = step_info_obj.getInt("minute");
						int state = step_info_obj.getInt("state");
						// Every step carries the ad's title and package as well as its own title.
						AdItem ai = new AdItem(adid,
								step, title, step_info_title,
								pkgname, icon, out,
								day, minute, state);

						steps.add(ai);

					}
					stepList.addAll(steps);
					stepsById.put(adid, steps);
				}

				// Finish records are grouped by their own adid, with no check that a matching ad
				// was parsed.
				JSONArray taskFinishes = jsonObject.getJSONArray("taskfinish");
				for (int i = 0; i < taskFinishes.length(); i++) {
					JSONObject df = new JSONObject(taskFinishes.getString(i));
					int adid = df.getInt("adid");
					String add_time = df.getString("add_time");
					int step = df.getInt("step");
					TaskFinish tf = new TaskFinish(adid, add_time, step);
					finishList.add(tf);
					ArrayList finishes = (ArrayList) finishById
							.get(Integer.valueOf(adid));
					if (finishes == null)
						finishes = new ArrayList();
					finishes.add(tf);
					finishById.put(Integer.valueOf(adid), finishes);

				}

				// channel_app is likewise read as text and parsed, and only supplies the
				// preference values below.
				JSONObject channelApp = new JSONObject(jsonObject.getString("channel_app"));

				PrefsHelper ph = PrefsHelper.getInstance(context);
				ph.putLong("showtotal", JsonUtil2.getLong(jsonObject, "showtotal").longValue());
				ph.putInt("push_msg", JsonUtil2.getInt(channelApp, "push_msg"));
				ph.putInt("show_total", JsonUtil2.getInt(channelApp, "show_total"));

				ph.putInt("show_points", JsonUtil2.getInt(channelApp, "show_points"));
				ph.putString("fee_name", JsonUtil2.getString(channelApp, "fee_name"));

				ph.putString("skey", JsonUtil2.getString(channelApp, "skey"));

			}

			Logger2.log("taskArr.size()=" + taskList.size());
			Logger2.log("finishArr.size()=" + finishList.size());
			Logger2.log("Id2FinishArr.size()=" + finishById.size());
			Logger2.log("stepArr.size()=" + stepList.size());
			Logger2.log("downArr.size()=" + downList.size());
			// Runs on the non-200 path too, so the lists are rebuilt from whatever state was kept.
			rebuildAppTasks();
			saveAllToDb();

			Logger2.log("recommendArr.size()=" + recommendList.size());
			Logger2.log("signArr.size()=" + signList.size());
			Logger2.log("AppTaskArr.size()=" + appTaskList.size());

		} catch (Exception e) {
			e.printStackTrace();
			ecode = "199";
		} finally {
			// Posting from finally means every call sends exactly one message with what 1,
			// carrying 200, the server's code or 199.
			Message m = new Message();
			m.what = 1;
			m.obj = ecode;
			handler.sendMessage(m);
		}

	}

	// True once est days have passed since the start of the day of addtime.
	private boolean isExpired(String addtime, int est) {
		// Date.setHours and its siblings work in the device's local time zone, so the day boundary
		// is local midnight.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// If addtime fails to parse this stays 0, so the method returns true.
		Long touTime = 0L;
		try {
			Date addDay = sdf.parse(addtime);
			addDay.setHours(0);
			addDay.setMinutes(0);
			addDay.setSeconds(0);
			// 24L keeps the product in long; in int arithmetic an est of 25 days would already
			// overflow. An add time of 23:50 with est 1 expires ten minutes later at midnight, and
			// with est 0 it counts as expired at once.
			touTime = addDay.getTime() + est * 24L * 60 * 60 * 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Long nowTime = System.currentTimeMillis();
		return touTime < nowTime;
	}

	/**
	 * Replaces downList with the stored records and adds each one to downById.
	 */
	private void loadDownloads() {
		downList = DownDao.getInstance(context).queryAll();
		for (Iterator iterator = downList.iterator(); iterator.hasNext();) {
			DownloadRecord down = (DownloadRecord) iterator.next();
			downById.put(Integer.valueOf(down.getId()), down.getAddTime());
		}
	}

	/**
	 * Leaves downList and downById untouched, so downloads outlive a refresh.
	 */
	private void clearLists() {
		taskList.clear();
		stepList.clear();
		finishList.clear();
		appTaskList.clear();
		taskById.clear();
		finishById.clear();
		stepsById.clear();
		recommendList.clear();
		signList.clear();
	}

	public String buildAdClickUrl(int adid) {

		String device = DeviceHelper.getImei(context);
		String app_id = offerWall.getAppid();
		String user_id = offerWall.getUserid();
		String apid = offerWall.getApid();

		String sdk_version = "1.0";
		int plat_type = 1;

		String net_type = DeviceHelper.getNetworkType(context);
		String sim_type = DeviceHelper.getOperatorType(context);
		String os_type = DeviceHelper.getOsVersion();
		String wifi_name = DeviceHelper.getWifiSsid(context);
		String wifi_mac = DeviceHelper.getWifiBssid(context);
		// The same millisecond value goes into both the hash and the ts parameter.
		String timestamp = String.valueOf(System.currentTimeMillis());
		
		String method = "2";
		// The signature covers method, device, app id, user id, version, apid, platform, timestamp
		// and ad id plus the skey, in that order; method and skey go into the hash but not into
		// the query.
		String signCode = Md5Util.md5(method + device + app_id + user_id
				+ sdk_version + apid + plat_type + timestamp + adid
				+ offerWall.getSkey());

		String adClickUrl = "http://adserver.example:8080/jfinal/adclick?";
		adClickUrl = HttpUtil2.buildUrl(adClickUrl, new BasicNameValuePair("device", device),
				new BasicNameValuePair("app_id", app_id), new BasicNameValuePair("user_id", user_id),
				new BasicNameValuePair("sdk_version", sdk_version), new BasicNameValuePair("apid", apid),
				new BasicNameValuePair("plat_type", String.valueOf(plat_type)),
				new BasicNameValuePair("net_type", net_type), new BasicNameValuePair("sim_type", sim_type),
				new BasicNameValuePair("os_type", os_type), new BasicNameValuePair("wifi_name", wifi_name),
				new BasicNameValuePair("wifi_mac", wifi_mac), new BasicNameValuePair("ts", timestamp),
				new BasicNameValuePair("adid", String.valueOf(adid)), new BasicNameValuePair("sign", signCode));
		return adClickUrl;
	}

	/**
	 * Ads are inserted, finishes and steps replaced as whole sets, and each app task is updated in
	 * turn.
	 */
	protected void saveAllToDb() {

		AdDao adDao = AdDao.getInstance(context);
		adDao.insertAll(taskList);

		TaskFinishStore taskFinishStore = TaskFinishStore.getInstance(context);
		taskFinishStore.replaceAll(finishList);

		for (int i = 0; i < appTaskList.size(); i++) {
			AppTaskDao.getInstance(context).update(
					(AppTaskInfo) appTaskList.get(i));
		}
		StepInfoStore stepInfoStore = StepInfoStore.getInstance(context);
		stepInfoStore.replaceAll(stepList);

	}

	public void fetchRecommend(int adid, OnStatusListener listener) {
		AppOpenTask task = new AppOpenTask(this, adid);
		this.recommendListener = listener;
		ExecutorHelper.getInstance().execute(task);
	}

	public void fetchSign(int adid, OnCodeListener listener) {
		AddDownTask task = new AddDownTask(this, adid);
		this.costListener = listener;
		ExecutorHelper.getInstance().execute(task);

	}

	public void queryCost(long adid, onPointCostListener listener) {
		PointsCostTask task = new PointsCostTask(this, adid);
		this.pointCostListener = listener;
		ExecutorHelper.getInstance().execute(task);

	}

	/**
	 * After the record is added, rebuildAppTasks gives an ad with no finishes a first-step app
	 * task, and the state is saved.
	 */
	public void addDownload(AdDetail adDetail, String date) {
		DownloadRecord down = new DownloadRecord(adDetail.getAdId(),
				date);
		downList.add(down);
		downById.put(adDetail.getAdId(), date);
		rebuildAppTasks();
		saveAllToDb();

	}

	public void submitPoint(AppTaskInfo appTaskInfo, OnUrlListener listener) {
		TaskFinishTask tft = new TaskFinishTask(this, appTaskInfo);
		this.pointListener = listener;
		ExecutorHelper.getInstance().execute(tft);

	}

	public void queryBalance(OnTextListener listener) {
		DeviceTaskCheckTask task = new DeviceTaskCheckTask(this);
		this.balanceListener = listener;
		ExecutorHelper.getInstance().execute(task);

	}

	public void requestTasks(OnItemsListener listener) {
		AdPositionTask adPosTask = new AdPositionTask(this, listener);
		this.taskListener = listener;
		ExecutorHelper.getInstance().execute(adPosTask);

	}

	// Marks finished steps as 2, the next step as 1 once its wait is over, the rest as 0.
	public ArrayList getStepsWithState(int adid) {
		ArrayList steps = (ArrayList) stepsById
				.get(Integer.valueOf(adid));
		if (finishById.containsKey(Integer.valueOf(adid))) {
			int fc = ((ArrayList) finishById.get(Integer
					.valueOf(adid))).size();
			for (int j = 0; j < fc; j++)
				((AdItem) steps.get(j)).setState(2);

			for (int k = fc; k < steps.size(); k++)
				if (fc == k) {
					String add_time = ((TaskFinish) ((ArrayList) finishById
							.get(Integer.valueOf(adid))).get(0))
							.getAddTime();
					int day = ((AdItem) steps.get(fc)).getDay();
					boolean expire = isExpired(add_time, day);
					if (expire)
						((AdItem) steps.get(k)).setState(1);
					else
						((AdItem) steps.get(k)).setState(0);
				} else {
					((AdItem) steps.get(k)).setState(0);
				}

		} else {
			((AdItem) steps.get(0)).setState(1);
		}
		return steps;
	}

	/**
	 * Rebuilds the same in-memory state as parseTaskResponse, from storage instead of the network.
	 */
	public void reloadFromDb() {
		clearLists();
		AdDao adDao = AdDao.getInstance(context);
		taskList = adDao.queryAll();
		for (Iterator i = taskList.iterator(); i.hasNext();) {
			AdDetail ad = (AdDetail) i.next();
			taskById.put(Integer.valueOf(ad.getAdId()), ad);
		}

		StepInfoStore stepInfoStore = StepInfoStore.getInstance(context);
		stepList = stepInfoStore.getAll();
		for (Iterator iterator = stepList.iterator(); iterator.hasNext();) {
			AdItem ai = (AdItem) iterator.next();
			// Steps are grouped in the order the store returns them, and that order becomes step
			// order.
			ArrayList steps = (ArrayList) stepsById.get(ai.getAdId());
			if (steps == null)
				steps = new ArrayList();
			steps.add(ai);
			stepsById.put(ai.getAdId(), steps);
		}

		TaskFinishStore taskFinishStore = TaskFinishStore.getInstance(context);
		finishList = taskFinishStore.getAll();
		for (Iterator finishIt = finishList.iterator(); finishIt.hasNext();) {
			TaskFinish tf = (TaskFinish) finishIt.next();
			ArrayList fs = (ArrayList) finishById.get(Integer
					.valueOf(tf.getAdId()));
			if (fs == null)
				fs = new ArrayList();
			fs.add(tf);
			finishById.put(Integer.valueOf(tf.getAdId()), fs);
		}

		// rebuildAppTasks below clears appTaskList and refills it, so the app tasks it ends with
		// are the derived ones.
		appTaskList = AppTaskDao.getInstance(context).queryAll();
		downList = DownDao.getInstance(context).queryAll();
		for (Iterator downIt = downList.iterator(); downIt.hasNext();) {
			DownloadRecord down = (DownloadRecord) downIt.next();
			downById.put(Integer.valueOf(down.getId()), down.getAddTime());
		}

		rebuildAppTasks();
		Logger2.log("getDataFromDb");
		Logger2.log("taskArr.size()=" + taskList.size());
		Logger2.log("finishArr.size()=" + finishList.size());
		Logger2.log("Id2FinishArr.size()=" + finishById.size());
		Logger2.log("Id2FinishArr.size()=" + finishById.size());
		Logger2.log("stepArr.size()=" + stepList.size());
		Logger2.log("downArr.size()=" + downList.size());
		Logger2.log("Id2Down.size()=" + downById.size());
		Logger2.log("recommendArr.size()=" + recommendList.size());
		Logger2.log("signArr.size()=" + signList.size());
		Logger2.log("AppTaskArr.size()=" + appTaskList.size());
		Logger2.log("getDataFromDb=========");
	}

	// Splits tasks into started ones (sign list), new ones (recommend list) and runnable app tasks.
	public void rebuildAppTasks() {
		appTaskList.clear();
		recommendList.clear();
		signList.clear();
		for (int i = 0; i < taskList.size(); i++) {
			AdDetail aif = (AdDetail) taskList.get(i);
			ArrayList stepArr = (ArrayList) stepsById
					.get(Integer.valueOf(aif.getAdId()));
			if (finishById.containsKey(Integer.valueOf(aif.getAdId()))) {
				int finishCount = ((ArrayList) finishById
						.get(Integer.valueOf(aif.getAdId()))).size();
				// An ad with finishes but no stored steps is skipped.
				if (stepArr != null && finishCount < stepArr.size()) {
					ArrayList passedStepArr = new ArrayList();
					for (int j = finishCount; j < stepArr.size(); j++) {
						passedStepArr.add((AdItem) stepArr.get(j));
					}
					if (passedStepArr.size() > 0) {
						String add_time = ((TaskFinish) ((ArrayList) finishById
								.get(Integer.valueOf(aif.getAdId())))
								.get(0)).getAddTime();
						int day = ((AdItem) passedStepArr.get(0)).getDay();
						boolean expire = isExpired(add_time, day);

						if (expire) {
							AdItem ai = (AdItem) stepArr
									.get(finishCount);
							// Minutes are turned into seconds, so a 3-minute step gives 180.
							appTaskList.add(new AppTaskInfo(ai.getAdId(), ai
									.getPkgName(), ai.getTitle(), 0, ai
									.getMinute() * 60));
							((AdItem) passedStepArr.get(0)).setState(1);
						}

						signList.add(passedStepArr);
					}
				}

			} else {
				// An ad not yet started becomes an app task only once downloaded, and then it
				// needs at least one stored step.
				if (downById.containsKey(Integer.valueOf(aif
						.getAdId()))) {
					AdItem firstStep = (AdItem) stepArr.get(0);
					appTaskList.add(new AppTaskInfo(firstStep
							.getAdId(), firstStep.getPkgName(), firstStep
							.getTitle(), 0, firstStep.getMinute() * 60));
				}
				recommendList.add(aif);
			}
		}

	}

	/**
	 * Returns the live list, which the next rebuild clears and refills.
	 */
	public ArrayList getAppTasks() {
		return appTaskList;
	}

	public ArrayList getRecommends() {
		return recommendList;
	}

	public ArrayList getSigns() {
		return signList;
	}

	public void checkPoints(onPointCheckListener listener) {
		PointsCheckTask pt = new PointsCheckTask(this);
		this.pointCheckListener = listener;
		ExecutorHelper.getInstance().execute(pt);

	}

}
