package cn.dralavo.uis.activity.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Extends Activity directly, so it has no Back gating and no swipe detection.
 */
public class WebViewBaseActivity extends Activity {
	protected WebViewHelper webHelper = new WebViewHelper();
	protected WebView webView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.webHelper.init(this);
		this.webView = this.webHelper.webView;
	}

	@Override
	protected void onStop() {
		// Only the stop that finishes the screen clears cookies, once clearcookiewhenfinish was set.
		if (isFinishing()) {
			this.webHelper.clearCookiesIfNeeded();
		}
		super.onStop();
	}
}
