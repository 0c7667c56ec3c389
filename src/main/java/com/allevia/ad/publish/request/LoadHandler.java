/*
 * Per-download Handler that passes the bitmap from message.obj, along with the view and URL fixed
 * at construction, to the callback without checking message.what.
 */
package com.allevia.ad.publish.request;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class LoadHandler extends Handler {
	private final String url;
	private final ImageView iv;
	private final ImageCallback callback;
	final ImageLoader2 loader;

	LoadHandler(ImageLoader2 imageLoader2, ImageCallback callback,
			ImageView iv, String url) {
		loader = imageLoader2;
		this.callback = callback;
		this.iv = iv;
		this.url = url;
	}

	@Override
	public void handleMessage(Message message) {
		callback.onBitmapLoaded((Bitmap) message.obj, iv, url);
	}
}
