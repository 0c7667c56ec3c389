/*
 * Moves the dialog's web view one page back in its history when the toolbar back button is
 * clicked.
 */
package com.jd.integral;

import android.view.View;
import android.view.View.OnClickListener;

class BackClickListener implements OnClickListener {
	
	final AdDialogBuilder builder;

	BackClickListener(AdDialogBuilder adb) {
		builder = adb;
	}

	@Override
	public void onClick(View view) {
		builder.webView.goBack();
	}
}
