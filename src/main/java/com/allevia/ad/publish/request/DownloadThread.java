/*
 * Runs one image download off the calling thread, stores the result in the loader's shared cache
 * under its lock, then passes the bitmap, possibly null, to the handler as a message with what 0.
 */
package com.allevia.ad.publish.request;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

class DownloadThread extends Thread {
	private final String url;
	private final Handler handler;
	final ImageLoader2 loader;

	DownloadThread(ImageLoader2 imageLoader2, String url, Handler handler) {
		loader = imageLoader2;
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		Bitmap bitmap = loader.download(url);
		synchronized (loader.cache) {
			loader.cache.put(url, new SoftReference(bitmap));
		}
		Message msg = handler.obtainMessage(0, bitmap);
		handler.sendMessage(msg);
	}
}
