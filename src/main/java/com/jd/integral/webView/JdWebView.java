/*
 * WebView with JavaScript enabled, in two setups. The first hands every link navigation to a
 * WebViewListener instead of loading it, and forwards page-start, page-finish and title events.
 * The second exposes a JsCameCall to page script as "jd". In "bigScreen" mode it clears the cache
 * once when the "isclearCacheBigscreen" flag in the "jdwebCache" preferences is set, then resets
 * the flag.
 */
package com.jd.integral.webView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jd.integral.JsCameCall;

/**
 * 广告网页。插屏页面通过JavaScript对象"jd"调用JsCameCall.callBack。
 */
@SuppressLint("SetJavaScriptEnabled")
public class JdWebView extends WebView {

	public JdWebView(Context context, final WebViewListener listener) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				listener.onPageLoadRequested(url);
				// Returning true stops the WebView from loading the URL itself; only the listener
				// acts on it.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				listener.onPageStarted(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Success is always passed as true here.
				listener.onPageFinished(true, url);
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				listener.onPageTitleReceived(title);
			}
		});
	}

	@SuppressLint("JavascriptInterface")
	public JdWebView(Context context, JsCameCall call, String mode) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
		addJavascriptInterface(call, "jd");
		SharedPreferences cache = context.getSharedPreferences("jdwebCache", 0);
		// The flag is reset only after clearing, so the cache is cleared once for each time the
		// flag is set.
		if ("bigScreen".equals(mode) && cache.getBoolean("isclearCacheBigscreen", false)) {
			clearCache(true);
			cache.edit().putBoolean("isclearCacheBigscreen", false).commit();
		}
	}

}
