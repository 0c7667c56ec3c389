/*
 * Fetches the total score via JdAdManager.getAllscore on its own thread and hands it to the
 * listener, if one was given, on that same thread.
 */
package com.jd.integral;

import android.content.Context;

class ScoreQueryThread extends Thread {

	private final JdTotalScoreListenter listener;
	private final Context context;

	ScoreQueryThread(JdTotalScoreListenter listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void run() {
		int total = JdAdManager.getAllscore(context);
		if (listener != null) {
			listener.jdGetTotalSore(total);
		}
	}

}
