/*
 * Spends points off the UI thread. A JSON request carrying the score is DES-encrypted with
 * IntegralUtils.prefsKey and posted to the reduce-score path. The result goes to the listener
 * JdAdManager holds, on this worker thread.
 */
package com.jd.integral;

import android.content.Context;

import java.util.HashMap;

class ScoreConsumeThread extends Thread {

	private final int score;
	private final Context context;

	ScoreConsumeThread(int score, Context context) {
		this.score = score;
		this.context = context;
	}

	@Override
	public void run() {
		// The listener is read before the request, and the request is still sent when it is null.
		JdSpendScoreListener listener = JdAdManager.sListener;
		HashMap<String, String> extra = new HashMap<String, String>();
		extra.put("score", "" + score);
		String result;
		try {
			String params = AdRequestBuilder.buildRequestJson(context, extra);
			result = HttpPoster.post(context, ApiConfig.baseUrl + JdAdManager.REDUCESCORE,
					DesCipher.encryptBytes(params, IntegralUtils.prefsKey));
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		if (listener == null) {
			return;
		}
		String status = AdJsonParser.optJsonString(result, "a");
		// Status "100000" is success, and field "c" is parsed as the second argument, which is an
		// int.
		if ("100000".equals(status)) {
			listener.jdConsumptionSuccess(score,
					Integer.parseInt(AdJsonParser.optJsonString(result, "c")));
		} else {
			// A request that threw reports "000000"; otherwise the server's own status is passed
			// on.
			listener.jdConsumptionLose(result == null ? "000000" : status);
		}
	}

}
