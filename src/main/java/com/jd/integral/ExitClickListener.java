/*
 * Sends message 5 to the builder's handler, which WindowScreenHandler handles by dismissing
 * JdWindowScreen.dialog.
 */
package com.jd.integral;

import android.view.View;
import android.view.View.OnClickListener;

class ExitClickListener implements OnClickListener {
	
	final AdDialogBuilder builder;

	ExitClickListener(AdDialogBuilder adb) {
		builder = adb;
	}

	@Override
	public void onClick(View view) {
		builder.handler.sendEmptyMessage(5);
	}
}
