/*
 * WebViewClient for WebViewHelper. It logs page starts and may swap the started URL for one from
 * the helper's urlProvider. It routes sms: links to a messaging intent and reveals the helper's
 * error overlay when a load fails.
 */
package cn.dralavo.uis.activity.webview;

import android.graphics.Bitmap;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dralavo.base.tools.LogUtil2;

final class PageClient extends WebViewClient {
	final WebViewHelper owner;

	PageClient(WebViewHelper owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onPageStarted(WebView view, String urlStr, Bitmap favicon) {
		LogUtil2.logFormatted("Load url 1: ", urlStr);
		// With checkRedirectUrl on, the provider's result replaces urlStr. A null URL returns
		// early, so super.onPageStarted is never called.
		if (this.owner.checkRedirectUrl) {
			if (this.owner.urlProvider != null) {
				urlStr = (String) this.owner.urlProvider
						.compute();
			}
			if (urlStr == null) {
				return;
			}
		}
		LogUtil2.logFormatted("Load url 2: ", urlStr);
		super.onPageStarted(view, urlStr, favicon);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		LogUtil2.logFormatted("shouldOverrideUrlLoading: ", url);
		try {
			if (url.startsWith("sms:")) {
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				// Everything after the prefix becomes the address extra, e.g. sms:12345 gives
				// 12345. Returning true stops the WebView from loading the link itself.
				sendIntent.putExtra("address", url.replace("sms:", ""));
				sendIntent.setType("vnd.android-dir/mms-sms");
				this.owner.activity.startActivity(sendIntent);
				return true;
			}
		} catch (Exception e) {
		}
		// Non-sms URLs, and any exception thrown above, fall back to the default handling.
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		this.owner.errorLayout.setVisibility(View.VISIBLE);
	}
}
