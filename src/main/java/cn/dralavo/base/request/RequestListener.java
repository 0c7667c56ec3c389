package cn.dralavo.base.request;

import cn.dralavo.base.request.param.ApiException;
import cn.dralavo.base.request.param.ApiResponse;

/**
 * Listener for request.
 * 
 */
public abstract class RequestListener<T extends ApiResponse> {

	/**
	 * 网络、数据异常回调
	 */
	public abstract void onFault(Throwable e);

	/**
	 * API错误Code回调
	 */
	public abstract void onAPIError(ApiException e);

	/**
	 * API返回数据回调
	 */
	public abstract void onComplete(T apiResult);

}
