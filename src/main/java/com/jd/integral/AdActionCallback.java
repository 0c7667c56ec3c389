/*
 * Callbacks an ad download reports through; AdDownloadTask calls the first two.
 */
package com.jd.integral;

interface AdActionCallback {

	public void downLoadCompleted(String packageName, AdItem ad);

	public void downLoadFalse();

	public void download(String param);

}
