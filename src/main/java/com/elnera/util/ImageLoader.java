/*
 * A single shared instance owns a fixed-size thread pool and an LRU memory cache keyed by file
 * path. loadImage tags the view with its path, serves a cache hit at once, and otherwise queues a
 * decode. The worker caches the bitmap and posts it to the main thread, where it is set only if
 * the view's tag still equals the path, so a reused view shows its latest request. The first
 * getInstance call fixes the thread count and order for the whole process.
 */
package com.elnera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads local image files into ImageViews off the main thread, decoded no larger than the view
 * (or the screen), with a memory cache. With LIFO the newest request is served first.
 */
public class ImageLoader {
	public enum Type {
		FIFO, LIFO
	}

	private static ImageLoader mInstance;
	private final LruCache<String, Bitmap> cache;
	private final ThreadPoolExecutor pool;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private ImageLoader(int threadCount, Type type) {
		// ThreadPoolExecutor queues work through offer, so overriding it to push at the head makes
		// take serve the newest task first.
		LinkedBlockingDeque<Runnable> queue = type == Type.LIFO ? new LinkedBlockingDeque<Runnable>() {
			@Override
			public boolean offer(Runnable task) {
				return offerFirst(task);
			}
		} : new LinkedBlockingDeque<Runnable>();
		// Core and maximum sizes are equal, so the pool never grows past threadCount, and extra
		// work waits in the unbounded deque.
		pool = new ThreadPoolExecutor(threadCount, threadCount, 0, TimeUnit.SECONDS, queue);
		// The budget is one eighth of the heap limit in bytes, e.g. 32 MB for a 256 MB heap;
		// sizeOf counts bitmap bytes, so eviction follows memory use.
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public static synchronized ImageLoader getInstance() {
		return getInstance(1, Type.LIFO);
	}

	/**
	 * The parameters matter only on the first call; later calls return the existing instance
	 * unchanged.
	 */
	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (mInstance == null) {
			mInstance = new ImageLoader(threadCount, type);
		}
		return mInstance;
	}

	public void loadImage(final String path, final ImageView imageView) {
		// Tagging before any early return lets an older pending load see the new path and skip
		// setting its stale bitmap.
		imageView.setTag(path);
		Bitmap cached = cache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// An unmeasured view reports 0, so the screen size becomes the target instead.
		final int width = imageView.getWidth() > 0 ? imageView.getWidth()
				: imageView.getResources().getDisplayMetrics().widthPixels;
		final int height = imageView.getHeight() > 0 ? imageView.getHeight()
				: imageView.getResources().getDisplayMetrics().heightPixels;
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path, width, height);
				// A file that cannot be decoded gives null and leaves the view unchanged.
				if (bitmap == null) {
					return;
				}
				cache.put(path, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while the halved image still covers the target in both sides: a
		// 4000x3000 file for a 1000x700 target passes at 1 (2000, 1500) and 2 (1000, 750), fails
		// at 4 (500), so it decodes with sample 4 to 1000x750.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
