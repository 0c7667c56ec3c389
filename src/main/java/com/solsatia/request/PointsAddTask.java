/*
 * Overrides nothing: UserInfoFetchTask's retry loop does the sending and replying.
 */
package com.solsatia.request;

import android.os.Handler;

import org.json.JSONObject;

class PointsAddTask extends UserInfoFetchTask {

	PointsAddTask(RequestClient client, JSONObject json, Handler handler) {
		super(client, json, handler);
	}
}
