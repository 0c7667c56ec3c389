/*
 * Receives the content and code of a finished response.
 */
package com.jd.integral;

interface ResponseCallback {
	public void onResponseFinished(String content, String code);
}
