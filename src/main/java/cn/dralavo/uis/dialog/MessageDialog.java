package cn.dralavo.uis.dialog;

import android.app.Activity;
import android.app.AlertDialog;

public final class MessageDialog {
	public static void showMessage(Activity activity, String title, String message) {
		if (activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
	}
}
