package cn.dralavo.base.http;

import android.os.Handler;

import cn.dralavo.base.file.FileInfo;
import cn.dralavo.base.http.download.DownloadThread;
import cn.dralavo.base.progress.ProgressInfo;
import cn.dralavo.base.task.Filter;

/**
 * Runs one download on a DownloadThread and reports to its callback on the starting thread. The
 * file is left at the temporary path that onComplete names.
 */
public final class DownloadTask {
	private final Handler handler = new Handler();
	private DownloadCallback callback;
	private String errorMessage;

	public void setCallback(DownloadCallback callback) {
		this.callback = callback;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void start(final String url) {
		callback.onStart(url);
		DownloadThread thread = new DownloadThread();
		thread.configure(false, url, new Filter() {
			@Override
			public boolean test(Object obj) {
				final FileInfo info = (FileInfo) obj;
				if (info.getError() != null) {
					errorMessage = String.valueOf(info.getError());
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onComplete(info.isExists(), url, info.getPath(), info, false);
					}
				});
				return true;
			}
		}, new Filter() {
			@Override
			public boolean test(Object obj) {
				final ProgressInfo progress = (ProgressInfo) obj;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onProgress(progress.max, progress.progress);
					}
				});
				return true;
			}
		});
		thread.start2();
	}
}
