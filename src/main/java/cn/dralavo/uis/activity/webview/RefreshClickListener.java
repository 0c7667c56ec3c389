/*
 * Retry button handler: hides the error overlay that PageClient revealed, then reloads the current
 * page in the helper's WebView.
 */
package cn.dralavo.uis.activity.webview;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	final WebViewHelper owner;

	RefreshClickListener(WebViewHelper owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		this.owner.errorLayout.setVisibility(View.GONE);
		this.owner.webView.reload();
	}
}
