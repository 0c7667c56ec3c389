/*
 * Callback for page and URL navigation, plus a finish signal carrying a flag and an IP string.
 */
package com.jd.integral;

interface PageOpenCallback {

	public void openPage(String url);

	public void openUrl(String url);

	public void openFinish(boolean finish, String ip);

}
