/*
 * Opens the system wireless settings screen from ShowJdActivity when the view it is attached to is
 * clicked, using the WIRELESS_SETTINGS intent action.
 */
package com.jd.integral;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class WirelessSettingsListener implements OnClickListener {

	final ShowJdActivity activity;

	WirelessSettingsListener(ShowJdActivity activity1) {
		activity = activity1;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
		activity.startActivity(intent);
	}
}
