/*
 * Offers the public static entry points for a points wall. They query the user's total score,
 * either blocking or on a ScoreQueryThread, and spend score on a ScoreConsumeThread. They also
 * store the user id, app id and location, register a score-gain listener, and open ShowJdActivity.
 * Request parameters are built as JSON by AdRequestBuilder and then encrypted with DesCipher under
 * IntegralUtils.prefsKey. The spend listener is held in one static slot, so each spendScore call
 * replaces the listener of any earlier call.
 */
package com.jd.integral;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jd.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK管理类，提供调用接口
 */
public class JdAdManager {

	/**
	 * In-memory copy of the last id given to setUserID. getUserID returns it only when the stored
	 * preference has no text, so it starts as "".
	 */
	private static String user_ID = "";

	static final String REDUCESCORE = "adreq/a/h/opsh5.action";
	/**
	 * Path appended to ApiConfig.baseUrl by getAllscore for the total-score request.
	 */
	private static final String CHEACKALLSCORE = "adreq/a/h/csh5.action";
	static JdSpendScoreListener sListener;
	static final String SBLOG = "submitInfo";
	static final String LOG = "jd";

	/**
	 * Puts count as a string under "start", currency_name under "data3" and currency_id2 under
	 * "data4", lets AdRequestBuilder add its common fields, and returns the encrypted string; for
	 * example, count 20 is sent as "start" = "20".
	 */
	static String buildRequestAdParamString(Context context,
			int count, String currency_id, String currency_name,
			String currency_id2) {
		Map<String, String> requestInfo = new HashMap<String, String>();
		requestInfo.put("start", "" + count);
		requestInfo.put("data3", currency_name);
		requestInfo.put("data4", currency_id2);
		String params = AdRequestBuilder.buildRequestJson(context, requestInfo);
		return DesCipher.encrypt(params, IntegralUtils.prefsKey);
	}

	/**
	 * Starts from an empty map, so the request carries only the fields AdRequestBuilder adds.
	 */
	static String buildRequestWindowAdParamString(Context context,
			int i, String currency_id, String currency_name,
			String currency_id2) {
		Map<String, String> ex = new HashMap<String, String>();
		String params = AdRequestBuilder.buildRequestJson(context, ex);
		return DesCipher.encrypt(params, IntegralUtils.prefsKey);
	}

	/**
	 * 
	 * description :同步获取用户总积分<p>此方法是同步的，会阻塞该线程。
	 * 
	 * @param context
	 *            应用activity的Context
	 * 
	 * @return 用户总积分。
	 */
	public static int getSyncAllScore(Context context) {
		// Runs getAllscore on the caller's own thread, including its HTTP post, so the caller
		// waits for the full network round trip.
		return getAllscore(context);
	}

	static int getAllscore(Context context) {
		// A null map gives a request with only AdRequestBuilder's common fields.
		String params = AdRequestBuilder.buildRequestJson(context, null);
		int allScore = 0;
		try {
			// Unlike the helpers above, this posts the parameters as encrypted bytes rather than
			// an encrypted string.
			String result = HttpPoster.post(context, ApiConfig.baseUrl
					+ CHEACKALLSCORE,
					DesCipher.encryptBytes(params, IntegralUtils.prefsKey));
			// A null or empty reply leaves allScore at 0 and the cache untouched, so a failed
			// query also returns 0.
			if (StringUtil.isNotEmpty(result)) {
				// If "c" is not an integer string, parseInt throws; the catch then returns 0 and
				// nothing is cached.
				allScore = Integer.parseInt(AdJsonParser.optJsonString(result,
						"c"));
				String visibale = AdJsonParser.optJsonString(result, "ret");
				String unit = AdJsonParser.optJsonString(result, "unit");
				// Score, "ret" flag and unit are written in that order; if one write throws, the
				// later ones are skipped, but the parsed score is still returned.
				IntegralUtils.writeFileCache(context, "allScore", allScore + "");
				IntegralUtils.writeFileCache(context, "visibale", visibale);
				IntegralUtils.writeFileCache(context, "unit", unit);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return allScore;
	}

	/**
	 * 
	 * description :异步获取用户总积分。<p>最后结果在JdTotalScoreListenter的回调函数jdGetTotalSore中。
	 * @param context 应用activity的Context
	 * @param listenter 回调接口
	 */
	public static void getAsyncAllScore(Context context,
			final JdTotalScoreListenter listenter) {
		// Each call starts its own thread and returns at once; the score arrives through the
		// listener.
		ScoreQueryThread thread = new ScoreQueryThread(listenter, context);
		thread.start();
	}

	/**
	 * 
	 * description :消耗积分
	 * 
	 * @param context
	 *            应用activity的Context。
	 * @param score
	 *            消耗的积分
	 * @param listener
	 *            消耗积分回调接口
	 */
	public static void spendScore(Context context, int score,
			JdSpendScoreListener listener) {

		// Stored before spend starts the thread, so the listener is already set whenever that
		// thread runs.
		sListener = listener;
		spend(context, score);

	}

	/**
	 * 
	 * description :设置用户id
	 * 
	 * @param context
	 *            应用activity的Context。
	 * @param userID
	 *            用户id。
	 */
	public static void setUserID(Context context, String userID) {

		// Saved both in the "JDUserId" preferences under "user_id" and in the static field, which
		// is the fallback getUserID uses.
		IntegralUtils.putStringPref(context, "JDUserId", "user_id", userID);
		user_ID = userID;
	}

	/**
	 * 
	 * description :获取用户编号
	 * @param context
	 * @return String
	 */
	static String getUserID(Context context) {
		String user_id = IntegralUtils
				.getStringPref(context, "JDUserId", "user_id");
		Log.d("jd:  ", user_id);
		// The preference wins whenever it has text; otherwise the static copy is returned.
		if (!StringUtil.hasText(user_id)) {
			return user_ID;
		} else {
			return user_id;
		}

	}

	private static void spend(final Context context, final int score) {

		// Each spend gets a new thread; calls are not queued, so two quick spends run side by
		// side.
		ScoreConsumeThread reduceThread = new ScoreConsumeThread(score, context);
		reduceThread.start();
	}

	/**
	 * 
	 * description :显示广告页面。<p>
	 * 当用户点击积分墙图标时调用此接口进入积分墙界面。
	 * @param context 应用activity的Context
	 */
	public static void showAdOffers(Context context) {

		// NEW_TASK lets a non-Activity context start the activity; SINGLE_TOP reuses the wall if
		// it is already on top.
		Intent intent = new Intent(context, ShowJdActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(intent);

	}

	/**
	 * 
	 * description :设置id。
	 * @param context 应用activity的Context
	 * @param appid 申请到的ID。
	 */
	public static void setAPPID(Context context, String appid) {
		IntegralUtils.setOffersAppId(context, appid);
	}

	/**
	 * 
	 * description : 积分到账回调。<p>当用户完成任务成功获得积分时回调。
	 * @param context 应用activity的Context
	 * @param listener 积分到账回调接口。
	 * @see JdAddScoreListener
	 */
	public static void setAddScoreListener(Context context,
			JdAddScoreListener listener) {

		ScoreRequester.setScoreListener(context, listener);

	}

	/**
	 * 
	 * description :设置地理位置。
	 * 
	 * 地理位置：北京|北京|北京市，山东|济宁|市中区，上海|上海|上海市
	 * @param context 应用activity的Context
	 * @param location 地理位置
	 */
	public static void setPosition(Context context, String location) {

		// The string is stored exactly as given; its pipe-separated format is not checked here.
		IntegralUtils.putStringPref(context, "location", "locationdataNew",
				location);
	}

}
