/*
 * Moves the dialog's web view one page forward in its history when the toolbar next button is
 * clicked.
 */
package com.jd.integral;

import android.view.View;
import android.view.View.OnClickListener;

class ForwardClickListener implements OnClickListener {
	
	final AdDialogBuilder builder;

	ForwardClickListener(AdDialogBuilder adb) {
		builder = adb;
	}

	@Override
	public void onClick(View view) {
		builder.webView.goForward();
	}
}
