/*
 * Callback that receives a URL result as a string.
 */
package com.jd.integral;

public interface StringCallback {
	public void onUrlReceived(String resultCode);
}
