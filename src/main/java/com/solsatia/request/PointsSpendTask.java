/*
 * Overrides nothing: sending, retrying and replying all come from UserInfoFetchTask.
 */
package com.solsatia.request;

import android.os.Handler;

import org.json.JSONObject;

class PointsSpendTask extends UserInfoFetchTask {

	PointsSpendTask(RequestClient client, JSONObject json, Handler handler) {
		super(client, json, handler);
	}
}
