/*
 * Shows remote images in ImageView widgets through one shared loader whose cache maps each URL to
 * a soft reference to its bitmap. display tags the view with the URL and asks load for a cached
 * bitmap. A hit is shown at once. A miss starts a DownloadThread that fills the cache and hands
 * its result to a LoadHandler built with a TagCheckCallback. Until that happens, a view with no
 * drawable gets the app's icon.
 */
package com.allevia.ad.publish.request;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class ImageLoader2 {

	/**
	 * Shared with DownloadThread, so every read and write goes through a lock on this map.
	 */
	HashMap cache;
	private static ImageLoader2 instance;

	private ImageLoader2() {
		cache = new HashMap();
	}

	final Bitmap download(String url) {
		InputStream is = null;
		try {
			URL imageUrl = new URL(url);
			is = (InputStream) imageUrl.getContent();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// If the URL was malformed or the fetch threw, is is still null when it reaches
		// decodeStream.
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		if (is != null) {
			try {
				is.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		return bitmap;
	}

	// Returns the cached bitmap, or starts a background download and returns null.
	private Bitmap load(final String url, final ImageView iv,
			final ImageCallback callback) {
		synchronized (cache) {
			if (cache.containsKey(url)) {
				SoftReference sr = (SoftReference) cache.get(url);
				// The collector may have cleared the soft reference, so a null here falls through
				// to a fresh download even though the key is present.
				Bitmap bitmap = (Bitmap) sr.get();
				if (bitmap != null) {
					return bitmap;
				}
			}
		}
		final Handler handler = new LoadHandler(this,
				callback, iv, url);
		Thread thread = new DownloadThread(this, url,
				handler);
		thread.start();
		// Null means a download is now in progress, not that the image is missing.
		return null;
	}

	public static ImageLoader2 getInstance() {
		if (instance == null)
			instance = new ImageLoader2();
		return instance;
	}

	public void display(Context context, final ImageView iv,
			final String imageUrl) {
		// The tag is set before load runs, so it is already in place when a download result
		// arrives.
		iv.setTag(imageUrl);
		Bitmap cachedImage = load(imageUrl, iv,
				new TagCheckCallback(this));
		if (cachedImage == null) {
			// The icon is only a placeholder for an empty view, so an image already showing stays
			// until the new one loads.
			if (iv.getDrawable() == null) {
				ApplicationInfo appInfo = context.getApplicationInfo();
				iv.setImageResource(appInfo.icon);
			}
		} else {
			iv.setImageBitmap(cachedImage);
		}

	}

}
