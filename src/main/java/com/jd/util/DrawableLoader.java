/*
 * Loads a drawable from the app's assets under the "jd/integral/" folder and returns null if the
 * file cannot be read.
 */
package com.jd.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.IOException;
import java.io.InputStream;

public class DrawableLoader {
	static String assetDir = "jd/integral/";

	public static Drawable loadDrawable(Context context, String fileName) {
		Drawable drawable = null;
		try {
			InputStream is = context.getAssets().open(assetDir + fileName);
			drawable = Drawable.createFromStream(is, fileName);
			is.close();
			// Bitmap and nine-patch drawables are scaled to the device's display density, so asset
			// images appear at their intended size.
			if (drawable instanceof BitmapDrawable) {
				((BitmapDrawable) drawable).setTargetDensity(context
						.getResources().getDisplayMetrics());
			} else if (drawable instanceof NinePatchDrawable) {
				((NinePatchDrawable) drawable).setTargetDensity(context
						.getResources().getDisplayMetrics());
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}
}
