/*
 * Callback contract through which page content reaches Java: messages, alerts and parameter
 * lookups.
 */
package com.jd.integral;

public interface JsCameCall {

	public void callBack(String param);

	public void alert(String msg);

	public String getParm(String type);

}
