package com.jd.integral;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

	final JdWindowScreen screen;

	BackKeyListener(JdWindowScreen windowScreen) {
		screen = windowScreen;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			screen.handler.sendEmptyMessage(10003);
		}
		return true;
	}
}
