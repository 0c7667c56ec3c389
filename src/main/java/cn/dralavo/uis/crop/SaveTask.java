package cn.dralavo.uis.crop;

import android.graphics.Bitmap;

final class SaveTask implements Runnable {
	private final CropImage image;
	private final Bitmap bitmap;

	SaveTask(CropImage image, Bitmap bitmap) {
		this.image = image;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		CropImage.saveOutput(image, bitmap);
	}
}
