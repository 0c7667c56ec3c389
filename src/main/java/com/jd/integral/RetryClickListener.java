/*
 * Reloads the given AdDialogBuilder's web view when the attached view is clicked, so the page is
 * loaded again.
 */
package com.jd.integral;

import android.view.View;
import android.view.View.OnClickListener;

class RetryClickListener implements OnClickListener {

	final AdDialogBuilder builder;

	RetryClickListener(AdDialogBuilder adb) {
		builder = adb;
	}

	@Override
	public void onClick(View view) {
		builder.webView.reload();
	}
}
