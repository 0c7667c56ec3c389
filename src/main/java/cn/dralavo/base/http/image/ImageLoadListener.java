package cn.dralavo.base.http.image;

/**
 * Called on the thread that made the ImageLoader; data is the decoded Bitmap.
 */
public interface ImageLoadListener {

	void onImageSize(int width, int height);

	void onCancel(String imageUrl);

	void onLoaded(boolean success, String imageUrl, String imagePath, Object data, boolean nativeSuccess);
}
