/*
 * Stand-in for the Egret runtime's Nest pay proxy: holds the pay request the game's page made
 * and calls the page's JavaScript callback with the result.
 */
package org.egret.runtime;

import android.webkit.WebView;

public class NestProxy {
	private final WebView mView;
	private final String mParam;
	private final String mCallback;

	NestProxy(WebView view, String param, String callback) {
		mView = view;
		mParam = param;
		mCallback = callback;
	}

	public String getParam() {
		return mParam;
	}

	public void callback(final String result) {
		mView.post(new Runnable() {
			@Override
			public void run() {
				mView.loadUrl("javascript:" + mCallback + "(" + result + ")");
			}
		});
	}
}
