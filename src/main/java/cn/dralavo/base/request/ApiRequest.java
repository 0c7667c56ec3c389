package cn.dralavo.base.request;

import android.os.Bundle;

import cn.dralavo.base.callback.ProgressListener;
import cn.dralavo.base.http.HttpHelper;
import cn.dralavo.base.request.param.ApiResponse;
import cn.dralavo.base.tools.LogUtil2;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;

/**
 * 请求执行方法
 * 
 */
final class ApiRequest implements RequestWorker {

	private final Bundle params;

	private final String path;

	private final String method;

	private final Map<String, String> headers;

	private final ParamProvider paramProvider;

	private final ProgressListener progress;

	private final ApiResponse responseHolder;

	ApiRequest(final String path, final Bundle params,
			final ParamProvider paramProvider, final String method,
			final Map<String, String> headers, final ProgressListener progress,
			final ApiResponse responseHolder) {
		this.path = path;
		this.params = params;
		this.paramProvider = paramProvider;
		this.method = method;
		this.headers = headers;
		this.progress = progress;
		this.responseHolder = responseHolder;
	}

	@Override
	public final ApiResponse fetch(RequestHandle asyncTask) throws IOException,
			JSONException {
		// No request is made without a provider; fetchResult turns the null return into a "Null
		// Data" fault.
		if (paramProvider == null) {
			// API path tool null
			LogUtil2.logError("API path tool is null!");
			return null;
		}
		// 执行请求前准备
		String urlStr = paramProvider.providePath(path);
		Bundle parameters = paramProvider.provideBundle(params);
		// 执行请求，返回对应数据
		String response;
		// The match is case-sensitive; anything except exactly "GET" is sent as a multipart post.
		if (method.equals("GET")) {
			response = HttpHelper.httpGet(urlStr, parameters);
		} else {
			response = HttpHelper.postMultipart(urlStr, parameters, headers,
					progress);
		}
		// Cancellation is checked after each stage, so a cancelled request returns null rather
		// than parsing, handling or returning data.
		if (asyncTask != null && asyncTask.isCancelled()) {
			return null;
		}
		// 解析响应数据
		ApiResponse result = responseHolder;
		result.parseResponse(response);
		if (asyncTask != null && asyncTask.isCancelled()) {
			return null;
		}
		// 处理解析数据
		result.handleResponse(path, params);
		if (asyncTask != null && asyncTask.isCancelled()) {
			return null;
		}

		return result;
	}

}
