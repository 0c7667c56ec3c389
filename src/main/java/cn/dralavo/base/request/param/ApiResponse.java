package cn.dralavo.base.request.param;

import android.os.Bundle;

import org.json.JSONException;

/**
 * ApiRequest calls parseResponse first, then handleResponse only if the request was not cancelled.
 */
public abstract class ApiResponse {

	/**
	 * 解析API返回数据
	 */
	public abstract void parseResponse(String responseData) throws JSONException;

	public abstract void handleResponse(String requestUrl, Bundle params);

}
