/*
 * Handles the Go button by hiding the keyboard and loading the URL typed into the helper's address
 * field.
 */
package cn.dralavo.uis.activity.webview;

import android.view.View;

final class GoClickListener implements View.OnClickListener {
	final WebViewHelper owner;

	GoClickListener(WebViewHelper owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		WebViewHelper.hideSoftInputAndLoad(this.owner);
	}
}
