/*
 * Receives navigation requests and page start, finish and title events from JdWebView.
 */
package com.jd.integral.webView;

public interface WebViewListener {

	public void onPageLoadRequested(String url);

	public void onPageFinished(boolean success, String url);

	public void onPageStarted(String url);

	public void onPageTitleReceived(String title);

}
