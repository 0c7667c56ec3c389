/*
 * Displays images through the Universal Image Loader singleton. The first displayImage call
 * initializes the loader with the library's default configuration, built from the application
 * context. Every display overload goes through getLoader, so callers never initialize the loader
 * themselves. stopload only acts when the loader is already initialized.
 */
package com.elnera.util;

import android.content.Context;
import android.widget.ImageView;

import com.elnera.libao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * Shows web images through Universal Image Loader, which it sets up on first use.
 */
public class ImageLoaderUtil {
	/** A placeholder while loading, and another for a missing or failed image. */
	public static DisplayImageOptions options_progress = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.defaultpic)
			.showImageForEmptyUri(R.drawable.image_for_empty_url)
			.showImageOnFail(R.drawable.picloading_fail)
			.cacheInMemory().cacheOnDisc().build();

	/**
	 * Passes the application context rather than the caller's, so the singleton's configuration is
	 * tied to the application and not to whichever context happened to arrive first.
	 */
	private static ImageLoader getLoader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return loader;
	}

	public static void displayImage(String url, ImageView view, Context context) {
		getLoader(context).displayImage(url, view);
	}

	public static void displayImage(String url, ImageView view, Context context, DisplayImageOptions options) {
		getLoader(context).displayImage(url, view, options);
	}

	public static void displayImage(String url, ImageView view, Context context, DisplayImageOptions options,
			ImageLoadingListener listener) {
		getLoader(context).displayImage(url, view, options, listener);
	}

	/**
	 * Checks isInited first, so calling this before any image was shown does nothing instead of
	 * touching an uninitialized loader.
	 */
	public static void stopload(Context context) {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().stop();
		}
	}
}
