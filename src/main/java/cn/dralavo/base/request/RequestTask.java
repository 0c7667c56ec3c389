package cn.dralavo.base.request;

import cn.dralavo.base.thread.BackgroundTask;

/**
 * Asynchronous task for request.
 * 
 */
final class RequestTask extends BackgroundTask {

	private final RequestWorker fetcher;

	private final RequestListener listener;

	/**
	 * Milliseconds: start and end bracket the fetch, callback and finish bracket the listener
	 * call.
	 */
	long startTime;
	long endTime;
	long callbackTime;
	long finishTime;

	private final RequestHandle handle;

	RequestTask(RequestWorker fetcher, RequestListener listener,
			RequestHandle handle) {
		super();
		this.fetcher = fetcher;
		this.listener = listener;
		this.handle = handle;
	}

	@Override
	protected final Object doInBackground() {
		return runFetch();
	}

	/**
	 * Perform request in worker thread.
	 */
	private RequestResult runFetch() {
		startTime = System.currentTimeMillis();
		if (-1 > 0) {
			try {
				Thread.sleep(-1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		RequestResult result = RequestExecutor.fetchResult(fetcher, handle);
		endTime = System.currentTimeMillis();
		return result;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		// A missing listener or result, or an already finished task, means no callback, so each
		// result is delivered at most once.
		RequestResult result = (RequestResult) obj;
		/**
		 * 关键点：isFinished，避免反复触发
		 */
		if (listener == null || result == null || isFinished())
			return;

		callbackTime = System.currentTimeMillis();
		// A response wins over errors; otherwise apiError, then fault, with a generic Throwable
		// when all are null.
		if (result.response != null) {
			listener.onComplete(result.response);
		} else if (result.apiError != null) {
			// Api错误回调
			listener.onAPIError(result.apiError);
		} else {
			// 网络异常、数据异常补充
			if (result.fault != null) {
				listener.onFault(result.fault);
			} else {
				listener.onFault(new Throwable("[null msg]"));
			}
		}

		finishTime = System.currentTimeMillis();
	}
}
