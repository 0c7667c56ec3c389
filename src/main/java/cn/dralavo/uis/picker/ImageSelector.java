/*
 * Runs a single-image pick. startGallery or startCamera launches a system app, onActivityResult
 * passes the returned image to CropImage through startCrop, and the crop result is shrunk by
 * ImageIntentFactory.scaleImage2. The resulting path is then handed to the callback's test method.
 * A cancelled or failed step calls test(null) instead. The latest factory is kept in
 * intentFactory, and tempUri, filled by onSaveState and onRestoreState, is the URI the camera and
 * crop branches read.
 */
package cn.dralavo.uis.picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.dralavo.base.task.Filter;

/**
 * 图片选择器（目前只能单选）
 */
public final class ImageSelector {
	
	
	/**
	 * Request codes tell onActivityResult which of the three launched activities has answered.
	 */
	private final int REQUEST_GALLERY = 1;
	private final int REQUEST_CAMERA = 2;
	private final int REQUEST_CROP = 3;
	
	
	Filter callback = null;
	ImageIntentFactory intentFactory;  //用来保存剪切图片中间文件的，以便在onSaveState时读取并保存该文件
	Uri tempUri = null; // 拍照选择中间文件uri
	boolean square = true; // 是否按1:1比例剪切
	
	/**
	 * The constructor turns square off, so crops are free-form unless the field is changed later.
	 */
	public ImageSelector(){
		square = false;
	}

	/**
	 * save state
	 */
	public final void onSaveState(Bundle outState){
		// Only the factory's output URI is kept; onRestoreState reads it back into tempUri.
		if (intentFactory != null){
			tempUri = intentFactory.getOutputUri();
			if(tempUri != null){
				outState.putParcelable("tmpUri", tempUri);
			}
		}
	}
	
	/**
	 * restore state
	 */
	public final void onRestoreState(Bundle states){
		if (states != null){
			tempUri = (Uri)states.getParcelable("tmpUri");
		}
	}
	
	/**
	 * 设置回调
	 */
	public final void setCallback(Filter callback){
		this.callback = callback;
	}
	
	/**
	 * 使用图库
	 */
	public final void startGallery(Activity activity) {
		
		intentFactory = ImageIntentFactory.createPickIntent(activity);
		activity.startActivityForResult(intentFactory.getIntent(), REQUEST_GALLERY);
	}
	
	/**
	 * 使用照相机
	 */
	public final boolean startCamera(final Activity activity) {
		
		//获取照片
		intentFactory = ImageIntentFactory.createCaptureIntent(activity);
		if (intentFactory == null) {
			return false;
		}
			
		//开始获取照片
		activity.startActivityForResult(intentFactory.getIntent(), REQUEST_CAMERA);
		
		return true;
	}
	
	/**
	 * 启动剪切服务
	 */
	private void startCrop(Activity activity, Uri cameraUri) {
		
		//解析剪切intent
		intentFactory = ImageIntentFactory.createCropIntent(activity, cameraUri, square);
		if (intentFactory != null){
			//返回剪切结果
			activity.startActivityForResult(intentFactory.getIntent(), REQUEST_CROP);
		} else {
			if (callback != null)
				callback.test(null);
		}
	}
	
	public final void onActivityResult(int requestCode, int resultCode, Intent data, Activity ctx){
		switch (requestCode) {
		
		case REQUEST_CAMERA: //由相机选择
		{
			if(resultCode == Activity.RESULT_OK){
				// tempUri is filled only by onSaveState or onRestoreState; while it is null, a
				// camera result goes straight to test(null).
				if (tempUri != null) {
					startCrop(ctx, tempUri); // 开始剪切照片
				} else {
					if (callback != null)
						callback.test(null);
				}
			}
			else {
				if (callback != null)
					callback.test(null);
			}
		}
		break;
		
		case REQUEST_GALLERY: //由图库选取
		{
			if(resultCode == Activity.RESULT_OK){
				// A null picked URI makes createCropIntent return null, and startCrop then calls
				// test(null).
				Uri uri = data.getData();
				this.startCrop(ctx, uri); // 开始剪切照片
			} else {
				if (callback != null)
					callback.test(null);
			}
		}
		break;

		case REQUEST_CROP: //获取到剪切后的文件
		{
			if(resultCode == Activity.RESULT_OK){
				// The file at tempUri is shrunk if it is over 1024 KB; if scaleImage2 returns null
				// for a missing file or a failed re-encode, the callback gets test(null).
				String newpath = ImageIntentFactory.scaleImage2(tempUri, ctx); // 压缩图片文件
				if(newpath != null){
					if(callback != null) callback.test(newpath);
				}else{
					if (callback != null)
						callback.test(null);
				}
			}else {
				if (callback != null)
					callback.test(null);
			}
		}
		break;
		
		}
	}
}
