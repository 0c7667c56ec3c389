package com.allevia.ad.publish.request;

import android.graphics.Bitmap;
import android.widget.ImageView;

class TagCheckCallback implements ImageCallback {
	final ImageLoader2 loader;

	TagCheckCallback(ImageLoader2 imageLoader2) {
		loader = imageLoader2;
	}

	// Only shows the bitmap if the view still waits for this URL.
	@Override
	public void onBitmapLoaded(Bitmap bitmap, ImageView iv, String imageUrl) {
		if (iv.getTag().equals(imageUrl))
			iv.setImageBitmap(bitmap);
	}
}
