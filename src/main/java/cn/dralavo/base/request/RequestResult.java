package cn.dralavo.base.request;

import cn.dralavo.base.request.param.ApiException;
import cn.dralavo.base.request.param.ApiResponse;

/**
 * fetchResult sets exactly one of these fields.
 */
final class RequestResult {
	public ApiException apiError;
	public Throwable fault;
	public ApiResponse response;

	RequestResult() {
	}
}
