/*
 * Forwards each WebView loading progress value, 0 to 100, to WebViewHelper.onProgress, which moves
 * the bar and hides loading at 100.
 */
package cn.dralavo.uis.activity.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {

	final WebViewHelper owner;

	ProgressChromeClient(WebViewHelper owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		this.owner.onProgress(newProgress);
	}
}
