package cn.dralavo.base.request;

import android.os.Bundle;

import cn.dralavo.base.callback.ProgressListener;
import cn.dralavo.base.request.param.ApiException;
import cn.dralavo.base.request.param.ApiResponse;
import cn.dralavo.base.thread.BackgroundTask;

import java.util.Map;

/**
 * Request executor.
 * 
 */
public class RequestExecutor {

	/**
	 * 构造POST请求
	 */
	private static RequestWorker createRequest(ParamProvider paramProvider,
			String url, Bundle params, Map<String, String> headerParams,
			ProgressListener progressListener, ApiResponse responseHolder) {
		// Every request built here is POST, so ApiRequest always takes its multipart branch.
		return new ApiRequest(url, params, paramProvider, "POST",
				headerParams, progressListener, responseHolder);
	}

	/**
	 * @return RequestHandle，类似请求状态、结果
	 */
	private static RequestHandle startTask(RequestWorker requestWorker,
			RequestListener callback) {
		RequestHandle asyncTask = new RequestHandle();
		BackgroundTask backgroundTask = new RequestTask(requestWorker,
				callback, asyncTask);
		backgroundTask.setThreadName("API");
		asyncTask.backgroundTask = backgroundTask;
		backgroundTask.execute();
		return asyncTask;
	}

	/**
	 * @param params
	 *            请求参数
	 * @param progressListener
	 *            进度回调，可为null
	 * @param callback
	 *            请求完毕的回调接口
	 * @param responseHolder
	 *            API响应数据处理类
	 */
	public static RequestHandle send(final ParamProvider paramProvider,
			String url, final Bundle params,
			final Map<String, String> headerParams,
			ProgressListener progressListener, RequestListener callback,
			ApiResponse responseHolder) {
		RequestWorker worker;
		// The new Handler binds to the calling thread's Looper, so a progress listener requires
		// send to be called from a thread that has one.
		if (progressListener != null) {
			// 进度回调切换到Handler所在线程
			ProgressHandler handle = new ProgressHandler(progressListener);
			progressListener = new HandlerProgress(progressListener, handle);
		}
		worker = createRequest(paramProvider, url, params, headerParams,
				progressListener, responseHolder);
		return startTask(worker, callback);

	}

	/**
	 * Sets exactly one of response, apiError or fault; a null response is recorded as a "Null
	 * Data" fault.
	 */
	static RequestResult fetchResult(RequestWorker fetcher,
			RequestHandle asyncTask) {
		RequestResult result = new RequestResult();
		try {
			// 执行请求并获取返回数据
			result.response = fetcher.fetch(asyncTask);
			// 空数据
			if (result.response == null) {
				result.fault = new Throwable("Null Data");
			}
		} catch (ApiException e) {
			result.apiError = e;
		} catch (Throwable e) {
			// 判断数据和逻辑异常
			if (e.getCause() != null && e.getCause() instanceof ApiException) {
				result.apiError = (ApiException) e.getCause();
			} else {
				result.fault = e;
			}
		}
		return result;
	}
}
