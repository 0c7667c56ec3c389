/*
 * Gates score reports and starts a ScoreTask thread for each report that passes. A listener can
 * also be stored in a static field shared by all callers.
 */
package com.jd.integral;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.jd.util.AdEvent;

class ScoreRequester {


	static JdAddScoreListener scoreListener = null;
	protected static boolean enabled = true;
	static void setScoreListener(Context context,JdAddScoreListener listener){
		scoreListener = listener;
	}
	public static void addScore(Context context,String packageName, String type,
		AdItem scoreInfo, Handler handler,String isShowJd,StringCallback callback) {
		Log.d("jd: type ",type);
		// Items with action "2" are skipped for every event type except activation. Other reports
		// start only while the network is connected and are otherwise dropped without retry.
		if("2".equals(scoreInfo.getAction())&&!AdEvent.ACTIVATE.getCode().equals(type)){
			Log.d("jd: type ","sign");
		}else{
			if (IntegralUtils.isNetworkConnected(context)) {
				ScoreTask scoreTask = new ScoreTask(scoreInfo, type, context,
						packageName, callback, handler);
				scoreTask.start();
			}
		}
	}

}
