/*
 * Stops any page still loading in the builder's web view when the ad dialog is dismissed.
 */
package com.jd.integral;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
	final AdDialogBuilder builder;

	DismissListener(AdDialogBuilder adb) {
		builder = adb;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		builder.webView.stopLoading();
	}
}
