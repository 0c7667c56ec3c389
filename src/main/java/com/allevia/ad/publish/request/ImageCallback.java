/*
 * Receives a finished bitmap together with the view and URL it was requested for.
 */
package com.allevia.ad.publish.request;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageCallback {
	public void onBitmapLoaded(Bitmap bitmap, ImageView imageView,
			String imageUrl);
}
