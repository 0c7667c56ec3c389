package cn.dralavo.uis.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows a loading dialog from construction until dismissLoading.
 */
public class LoadingDialogManager {
	private final ProgressDialog dialog;

	public LoadingDialogManager(Context context) {
		dialog = ProgressDialog.show(context, null, "加载中…", true, false);
	}

	public void dismissLoading() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
