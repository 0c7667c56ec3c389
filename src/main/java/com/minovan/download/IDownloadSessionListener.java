/*
 * Callbacks for a download's start, its progress as a length, and its success.
 */
package com.minovan.download;

public interface IDownloadSessionListener {
	void onDownloadStart();

	void onDownloadProgress(int len);

	void onDownloadSuccessed();
}
