/*
 * Callback that receives an integer result code.
 */
package com.jd.integral;

public interface IntCallback {
	public void onCodeReceived(int resultCode);
}
