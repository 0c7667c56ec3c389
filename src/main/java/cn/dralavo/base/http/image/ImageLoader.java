package cn.dralavo.base.http.image;

import android.graphics.Bitmap;
import android.os.Handler;

import cn.dralavo.base.AppContext;
import cn.dralavo.base.file.FileInfo;
import cn.dralavo.base.file.FileUtils2;
import cn.dralavo.base.http.download.DownloadThread;
import cn.dralavo.base.task.Filter;
import cn.dralavo.base.tools.ImageTool;

/**
 * Loads one image at a time for a view: a local file or a cached download is decoded at once,
 * anything else is downloaded into the cache on a DownloadThread and handed to the listener.
 * Bitmaps are decoded down to the view size.
 */
public final class ImageLoader {
	private final ImageLoadListener listener;
	private final Handler handler = new Handler();
	private int viewWidth;
	private int viewHeight;
	private DownloadThread download;
	private String loadingUrl;
	private String pausedUrl;

	public ImageLoader(ImageLoadListener listener) {
		this.listener = listener;
	}

	public void setViewSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	/**
	 * Stops the running download; with notify the listener hears onCancel for its url.
	 */
	public void cancel(boolean notify) {
		pausedUrl = null;
		if (download != null) {
			download.stopDownload();
			download = null;
			if (notify) {
				listener.onCancel(loadingUrl);
			}
		}
	}

	public void pause() {
		final String url = download != null && download.isActive() ? loadingUrl : null;
		cancel(false);
		pausedUrl = url;
	}

	/**
	 * Loads again the url whose download pause stopped; the listener hears the result.
	 */
	public void resume() {
		final String url = pausedUrl;
		if (url == null) {
			return;
		}
		final FileInfo info = load(url);
		if (info.isExists()) {
			listener.onLoaded(true, url, info.getPath(), info.getData(), info.getData() != null);
		}
	}

	/**
	 * Returns the image when it is already on the device (exists, data the Bitmap), else starts
	 * the download and returns the not-yet-existing cache entry.
	 */
	public FileInfo load(final String url) {
		cancel(false);
		FileInfo info;
		if (FileUtils2.isLocalFile(url) && !url.startsWith("content://")) {
			info = new FileInfo();
			info.setWebUrl(url);
			info.setPath(url.replaceFirst("^file://", ""));
			info.setExists(true);
		} else {
			info = FileUtils2.createFileInfo(AppContext.context, url, true);
		}
		if (info.isExists()) {
			info.setData(decode(info.getPath()));
			return info;
		}
		loadingUrl = url;
		download = new DownloadThread();
		download.configure(false, url, new Filter() {
			@Override
			public boolean test(Object obj) {
				final FileInfo loaded = (FileInfo) obj;
				final Bitmap bitmap = loaded.isExists() ? decode(loaded.getPath()) : null;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							listener.onImageSize(bitmap.getWidth(), bitmap.getHeight());
						}
						listener.onLoaded(bitmap != null, url, loaded.getPath(), bitmap, bitmap != null);
					}
				});
				return true;
			}
		}, null);
		download.start2();
		return info;
	}

	private Bitmap decode(String path) {
		return ImageTool.decodeSampledFile(path, viewWidth, viewHeight);
	}
}
