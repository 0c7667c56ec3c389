/*
 * Callbacks for a download: progress, error text, saved, completion and cancellation.
 */
package com.allevia.ad.publish.download;

public interface DownloadListener2 {
    void onProgress(DownloadTask task);

    void onError(String message);

    void onSaved(DownloadTask task);

    void onComplete();

    void onCancel();
}
