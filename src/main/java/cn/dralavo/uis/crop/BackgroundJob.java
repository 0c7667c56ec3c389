package cn.dralavo.uis.crop;

import android.app.ProgressDialog;
import android.os.Handler;

/**
 * Runs job on the current (worker) thread, then dismisses the dialog on the handler's thread
 * unless the activity is gone.
 */
final class BackgroundJob implements Runnable {
	private final MonitoredActivity activity;
	private final Runnable job;
	private final ProgressDialog dialog;
	private final Handler handler;

	BackgroundJob(MonitoredActivity activity, Runnable job, ProgressDialog dialog, Handler handler) {
		this.activity = activity;
		this.job = job;
		this.dialog = dialog;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			job.run();
		} finally {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!activity.destroyed && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
