/*
 * Stand-in for the Egret game runtime, an engine that is not rebuilt here: it plays the game's
 * page (option "gameUrl") in a WebView and hands the page's Nest pay calls, as a NestProxy, to
 * the launcher.
 */
package org.egret.runtime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Map;

public class GameRuntime {

	public interface NestListener {
		void onPay(Object proxy);
	}

	private final WebView mView;
	private final String mUrl;

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	public GameRuntime(Activity activity, Map<String, String> options, final NestListener listener) {
		mView = new WebView(activity);
		mView.getSettings().setJavaScriptEnabled(true);
		mUrl = options.get("gameUrl");
		mView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void pay(String param, String callback) {
				listener.onPay(new NestProxy(mView, param, callback));
			}
		}, "nest");
	}

	public View getView() {
		return mView;
	}

	public void run() {
		mView.loadUrl(mUrl);
	}
}
