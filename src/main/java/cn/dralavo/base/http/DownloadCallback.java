package cn.dralavo.base.http;

/**
 * Called on the thread that started the DownloadTask.
 */
public interface DownloadCallback {

	void onStart(String url);

	void onProgress(int max, int progress);

	void onComplete(boolean success, String url, String tempFilePath, Object data, boolean cancelled);
}
