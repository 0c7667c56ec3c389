/*
 * Displays an image fetched by URL through an ImageLoader whose results go to a WebImageCallback
 * built with this view. loadImage resolves the URL with FileUtils2.addBaseUrl and stores it as
 * requestedUrl. It then either reports the already shown URL again, hands over a file the loader
 * already holds, or shows a placeholder while loading goes on. The loader gets the view size from
 * layout attributes at construction and from onSizeChanged. It is paused and resumed with
 * visibility and cancelled on detach. Every direct image setter clears loadedUrl, so a later
 * loadImage with that URL is not treated as already shown.
 */
package cn.dralavo.uis.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.dralavo.base.file.FileInfo;
import cn.dralavo.base.file.FileUtils2;
import cn.dralavo.base.http.image.ImageLoadListener;
import cn.dralavo.base.http.image.ImageLoader;
import cn.dralavo.base.tools.DensityTool;

public class WebImageView extends ImageView {

	/**
	 * Compared with the resolved URL in loadImage to skip a load; cleared by each image setter
	 * override below.
	 */
	public String loadedUrl = null;
	boolean debug = false;
	String requestedUrl = null;
	ImageLoadListener loadListener = null;

	/** res 中 id */
	private int placeholderResId = -1;
	private int errorResId = -1;
	private int emptyResId = -1;
	/* package */ImageLoadListener callback = new WebImageCallback(this);
	/** 0 means do not need round */
	/* package */int cornerRadius = 0;

	/**
	 * Field initialisers run in textual order, so callback is already set when the loader is built
	 * here.
	 */
	ImageLoader loader = new ImageLoader(callback);

	private boolean pauseOnHidden = true;

	public WebImageView(Context context) {
		super(context);
		readLayoutSize(null);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readLayoutSize(attrs);
	}

	public WebImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readLayoutSize(attrs);
	}

	private void readLayoutSize(AttributeSet attrs) {
		if (isInEditMode()) {
			return;
		}
		if (attrs == null) {
			return;
		}
		// Reads the raw layout_width and layout_height strings from the android namespace, so the
		// loader gets a target size before measurement.
		String viewWidthStr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "layout_width");
		String viewHeightStr = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "layout_height");
		int viewWidth = DensityTool.parseDimension(viewWidthStr);
		int viewHeight = DensityTool.parseDimension(viewHeightStr);
		this.loader.setViewSize(viewWidth, viewHeight);
	}

	final public int getPlaceholderResId() {
		return placeholderResId;
	}

	final public boolean loadImage(String url, int placeHolderResid) {
		String imageUrl = FileUtils2.addBaseUrl(url);
		this.requestedUrl = imageUrl;
		if (debug) {
			new StringBuilder().append(
					"WebImageView:setNewImageSrc:").append(sequence).append(":").append(
					imageUrl);
		}
		// A null result from addBaseUrl cancels the loader and shows the placeholder; an id of 0
		// or below leaves the current image untouched.
		if (null == imageUrl) {
			this.loader.cancel(false);
			if (placeHolderResid > 0) {
				this.setImageResource(placeHolderResid);
			}
			return true;
		}
		// Same URL as shown: cancel the loader and report success again with no path or data
		// instead of fetching.
		if (imageUrl.equals(loadedUrl)) {
			this.loader.cancel(false);
			this.callback.onLoaded(true, loadedUrl, null, null, true);
		} else {
			FileInfo info = this.loader.load(imageUrl);

			// No existing file from the loader: show the placeholder; otherwise hand the file's
			// URL, path, data and load status to the callback at once.
			if (info == null || !info.isExists()) {
				if (placeHolderResid > 0) {
					this.setImageResource(placeHolderResid);
				}
			} else {
				this.callback.onLoaded(true, info.getWebUrl(),
						info.getPath(), info.getData(),
						info.isSuccessWhenLoaded());
			}
		}

		return true;
	}

	final int getErrorResId() {
		return errorResId;
	}

	final int getEmptyResId() {
		return emptyResId;
	}

	@Override
    protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// When cancelOnDetach is false the loader is not cancelled on detach.
		if (this.cancelOnDetach) {
			new StringBuilder().append(
					"onDetachedFromWindow:").append(sequence);
			this.loader.cancel(false);
		}
	}

	private boolean resizeEnabled = true;
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// resizeEnabled is only ever true here, so each size change updates the loader's target
		// size.
		if (this.resizeEnabled) {
			this.loader.setViewSize(w, h);
		}
	}

	@Override
    public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		this.loadedUrl = null;
	}

	@Override
    public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		this.loadedUrl = null;
	}

	@Override
    public void setImageResource(int resId) {
		super.setImageResource(resId);
		this.loadedUrl = null;
	}

	@Override
    public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		this.loadedUrl = null;
	}


	/** 是否当View不可见的时候停止加载 */
	@Override
    public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// When pauseOnHidden is set, hiding the view pauses the loader and showing it resumes it.
		if (pauseOnHidden &&
				(visibility == View.INVISIBLE || visibility == View.GONE)) {
			this.loader.pause();
		} else if (pauseOnHidden && visibility == View.VISIBLE) {
			this.loader.resume();
		}
	}

	public boolean cancelOnDetach = true;
	public int sequence = -1;
}
