/*
 * Shows the image whose path arrives in the "path" intent extra in a TouchImageView, under the
 * upload picture-view title.
 */
package com.elnera.ui;

import android.os.Bundle;

import com.elnera.libao.R;
import com.elnera.util.ImageLoader;
import com.elnera.widget.TouchImageView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_viewimg)
public class ViewImgActivity extends BaseActivity {
	
	@ViewInject(R.id.img)
	private TouchImageView img;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.uploadimg_viewpic);
		path=getIntent().getStringExtra("path");
		ImageLoader.getInstance().loadImage(path, img);
	}
	
}
