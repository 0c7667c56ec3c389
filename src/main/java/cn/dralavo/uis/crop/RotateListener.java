package cn.dralavo.uis.crop;

import android.view.View;

final class RotateListener implements View.OnClickListener {
	private final CropImage image;

	RotateListener(CropImage image) {
		this.image = image;
	}

	@Override
	public void onClick(View v) {
		if (image.saving) {
			return;
		}
		image.sourceBitmap = CropImage.rotate(image.sourceBitmap);
		image.initCropView();
	}
}
