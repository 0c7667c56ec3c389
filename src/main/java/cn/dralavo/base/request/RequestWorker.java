package cn.dralavo.base.request;

import cn.dralavo.base.request.param.ApiResponse;

import java.io.IOException;

import org.json.JSONException;

/**
 * fetch may return null, which fetchResult records as a fault.
 */
interface RequestWorker {
	ApiResponse fetch(RequestHandle asyncTask) throws IOException,
			JSONException;
}
