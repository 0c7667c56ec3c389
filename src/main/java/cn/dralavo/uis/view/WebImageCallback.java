/*
 * Receives image loader results for one WebImageView, decides what the view shows, and then
 * forwards each event to the view's optional loadListener. A bitmap is shown only if its URL
 * equals the view's requestedUrl and differs from loadedUrl; a bitmap whose URL does not match is
 * recycled. When cornerRadius is positive, the bitmap is first copied into a rounded-rectangle
 * ARGB_8888 bitmap. A failed load shows the error resource.
 */
package cn.dralavo.uis.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import cn.dralavo.base.http.image.ImageLoadListener;
import cn.dralavo.base.tools.LogUtil2;

import java.util.Date;

final class WebImageCallback implements ImageLoadListener {
	final WebImageView view;

	WebImageCallback(WebImageView view) {
		super();
		this.view = view;

	}

	@Override
	public final void onImageSize(int imageWidth, int imageHeight) {
		if (this.view.loadListener != null) {
			this.view.loadListener.onImageSize(imageWidth, imageHeight);
		}
	}

	@Override
	public final void onCancel(String imageUrl) {
		if (this.view.loadListener != null) {
			this.view.loadListener.onCancel(imageUrl);
		}

		if (this.view.debug) {
			Log.d(
					"WebImageView",
					new StringBuilder().append(new Date().toString())
							.append(
									":Download cancel-").append(imageUrl).toString());
		}
	}

	@Override
	public final void onLoaded(boolean success, String imageUrl, String imagePath,
			Object data, boolean nativeSuccess) {
		if (success) {
			// A success with no bitmap shows the empty resource only when nativeSuccess is false.
			// WebImageView's replay for an unchanged URL passes null data with nativeSuccess true,
			// so the current image stays.
			if (data == null || !(data instanceof Bitmap)) {// bitmap not get
				if (!nativeSuccess) {
					this.view.setImageResource(this.view.getEmptyResId());
				}
			} else {// bitmap
				Bitmap bitmap = (Bitmap) data;
				// A result for an earlier request that the view has since replaced is thrown away,
				// and its bitmap is recycled.
				if (this.view.requestedUrl == null
						|| !this.view.requestedUrl.equals(imageUrl)) {
					LogUtil2.logError("####WebImageView: wrong url");
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
				} else {// right processor
					// The URL already on screen is not set again.
					if (this.view.loadedUrl != null
							&& this.view.loadedUrl.equals(imageUrl)) {// same url, not reset
						if (this.view.debug) {
							new StringBuilder().append(
									"setImageBitmap:SAME:").append(
									this.view.loadedUrl);
						}
					} else {
						// 圆角矩形
						if (this.view.cornerRadius <= 0) {
							this.view.setImageBitmap(bitmap);
						} else {
							float roundPx = this.view.cornerRadius;
							Bitmap output;
							if (bitmap == null) {
								output = null;
							} else {
								// An opaque rounded rectangle is drawn first, and SRC_IN then
								// keeps bitmap pixels only where that shape has alpha. This cuts
								// the corners with radius cornerRadius in pixels.
								output = Bitmap.createBitmap(bitmap.getWidth(),
										bitmap.getHeight(), Bitmap.Config.ARGB_8888);
								Canvas canvas = new Canvas(output);
								final int color = 0xff424242;
								final Paint paint = new Paint();
								final Rect rect = new Rect(0, 0, bitmap
										.getWidth(), bitmap.getHeight());
								final RectF rectF = new RectF(rect);
								paint.setAntiAlias(true);
								canvas.drawARGB(0, 0, 0, 0);
								paint.setColor(color);
								canvas.drawRoundRect(rectF, roundPx, roundPx,
										paint);
								paint.setXfermode(new PorterDuffXfermode(
										PorterDuff.Mode.SRC_IN));
								canvas.drawBitmap(bitmap, rect, rect, paint);
							}
							this.view.setImageBitmap(output);
						}

						// This must come after setImageBitmap, because the view's override of that
						// method sets loadedUrl to null.
						this.view.loadedUrl = imageUrl;
						if (this.view.debug) {
							new StringBuilder().append(
									"setImageBitmap:").append(
									this.view.loadedUrl);
						}
					}
				}
			}
		} else {
			this.view.setImageResource(this.view.getErrorResId());
		}

		// The listener is told after the view has been updated, in every branch.
		if (this.view.loadListener != null) {
			this.view.loadListener.onLoaded(success, imageUrl, imagePath, data,
					nativeSuccess);
		}
	}

};
