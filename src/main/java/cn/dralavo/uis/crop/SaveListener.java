package cn.dralavo.uis.crop;

import android.view.View;

final class SaveListener implements View.OnClickListener {
	private final CropImage image;

	SaveListener(CropImage image) {
		this.image = image;
	}

	@Override
	public void onClick(View v) {
		CropImage.onSaveClicked(image);
	}
}
