/*
 * Callback that receives the outcome of a score update, with the URL, score, type and title.
 */
package com.jd.integral;

interface ScoreCallback {
	public void onScoreUpdated(String url, boolean success, int score, String type, String title, boolean isPost);
}
