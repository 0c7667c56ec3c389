/*
 * Builds ready-to-launch intents for picking an image, taking a photo with the camera, or cropping
 * an image in CropImage, each wrapped with the output URI it targets. The capture and crop
 * factories first create an empty temporary JPEG file, pass its URI as the "output" extra and
 * record its path in the static tempFilePaths list for later deletion. Those two factories return
 * null when no temporary file can be made. scaleImage2 separately re-encodes large image files
 * into a new temporary JPEG and returns its path.
 */
package cn.dralavo.uis.picker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import cn.dralavo.base.file.FileHelper;
import cn.dralavo.base.file.FileUtils2;
import cn.dralavo.uis.crop.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用于创建基于Android系统内置功能的各种图片选取/剪切等意图类,如使用手机默认相机拍照,使用系统默认图库选择图片等
 */
public final class ImageIntentFactory  {
	/**
	 * 用来记录本地所有中间临时文件
	 */
	public static List tempFilePaths = new ArrayList(0);

	private Context context = null;
	private Intent intent = null;
	private Uri inputUri = null;
	private Uri outputUri = null;
			
	// 私有化它的构造函数
	private ImageIntentFactory(Context context, Intent intent, Uri inputUri, Uri outputUri){
		this.context = context;
		this.intent = intent;
		this.inputUri = inputUri;
		this.outputUri = outputUri;
	}
	
	/**
	 * 创建一个裁剪操作新意图
	 * 
	 * @param inputUri
	 *            待裁剪文件所在URI
	 * @param square
	 *            是否按1:1比例裁剪
	 */
	public final static ImageIntentFactory createCropIntent(Context context, Uri inputUri, boolean square){
		Intent intent = null;
		//如果没有传入输入URI的话直接返回null
		if(inputUri == null){
			// With no input URI nothing is built and the method returns null.
			Log.e("IntentToImageUtil", "intentToCropImage(): inputUri is null");
		}else {
			File tmpImg = createTmpImageFile2(context); // 创建一个新的文件作为输出文件
			Uri outputUri = tmpImg == null ? null : Uri.fromFile(tmpImg); //创建输出文件URI
			if(outputUri == null){
				Log.e("IntentToImageUtil", "intentToCropImage(): outputUri is null");
			}else{
				// Recording happens before launch, so the path is listed even if the crop is never
				// completed.
				ImageIntentFactory.tempFilePaths.add(outputUri.getPath()); 	//保存中间文件路径，以便以后销毁这些垃圾文件

				intent = new Intent(context, CropImage.class);
				intent.setDataAndType(inputUri, "image/*");// inputUri是已经选择的图片Uri
				// Without these extras CropImage reads 0 for both aspect values and lets the
				// rectangle take any ratio.
				if(square){
					intent.putExtra("aspectX", 1);// 裁剪框比例
					intent.putExtra("aspectY", 1);
				}
				// "output" is the key MediaStore.EXTRA_OUTPUT stands for, which CropImage reads to
				// find where to write.
				intent.putExtra("output", outputUri);
				return new ImageIntentFactory(context, intent, inputUri, outputUri);
			}
		}
		return null;
	}
	
	/**
	 * 将超大图压缩到1024
	 */
	public final static String scaleImage2(Uri inputUri, Context context) {
		// The same 1024 serves as the size threshold in KB and as the pixel bound per side in the
		// sampling step below.
		int maxSize = 1024; //超过该大小(KB)的图片才进行压缩

		if (null == inputUri) {
			Log.e("IntentToImageUtil", "scaleImage(): uri is null");
			return null;
		}

		// The URI's path is used directly as a file path, so a URI whose path is not an existing
		// file returns null.
		File file = new File(inputUri.getPath());
		if (false == file.exists()) {
			Log.e("IntentToImageUtil", "scaleImage(): no file is found from " + inputUri);
			return null;
		}

		String path = null;
		FileOutputStream fos = null;
		try {
			
			// Integer division rounds down, so a 1,049,599-byte file counts as 1024 KB and is
			// returned as-is.
			int fileSize = (int) (file.length() / 1024);
			Log.d("IntentToImageUtil", "scaleImage(): image origin size: " + fileSize + " KB, limit " + maxSize);
			if (fileSize <= maxSize){
				// 小图片则直接返回
				return file.getAbsolutePath();
			}
			
			BitmapFactory.Options opts = new BitmapFactory.Options();
	    	opts.inJustDecodeBounds = true; //仅读取图片宽高信息，不构造真正的Bitmap到内存
	    	BitmapFactory.decodeFile(file.getAbsolutePath(), opts); //得到原image分辨率，并据此算出缩放值
			
	    	int inSampleSize = 1;
	    	// When both sides exceed 1024, the sample doubles until the shorter side fits, e.g.
	    	// 4000x3000: 3000, then 1500, then 750, giving 4.
	    	if (opts.outWidth > maxSize && opts.outHeight > maxSize) {
				if (opts.outWidth >= opts.outHeight) {
					while (opts.outHeight / inSampleSize > maxSize) {
						inSampleSize *= 2;
					}
				}
				else {
					while (opts.outWidth / inSampleSize > maxSize) {
						inSampleSize *= 2;
					}
				}
	    	}
	    	else{ //小图片，可以通过像素值的缩放来实现
	    		double scaledRate = fileSize * 1.0/maxSize;
	    		// Otherwise the sample is the rounded-up square root of the size ratio, e.g. 3000
	    		// KB gives sqrt(2.93) = 1.71, so 2.
	    		inSampleSize = (int) Math.ceil(Math.pow(scaledRate, 0.5));
	    	}
	    	
	    	opts.inSampleSize = inSampleSize;
	    	opts.inJustDecodeBounds = false;
	    	Bitmap scaledBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
	    	Log.d("IntentToImageUtil", "scaleImage(): image scaled resolution " + opts.outWidth + " " + opts.outHeight);
	    	
			File outFile = createTmpImageFile2(context);
			if (null == outFile) {
				return null;
			}
			ImageIntentFactory.tempFilePaths.add(outFile.getAbsolutePath()); //保存中间文件路径，以便以后销毁这些垃圾文件
			fos = new FileOutputStream(outFile);
			// Always writes JPEG at quality 90 to a new temporary file, whatever the input format.
			scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			path = outFile.getAbsolutePath();
			
		} catch (Exception e) {
			// Any error is logged, and path is then still null, so the method returns null.
			Log.e("IntentToImageUtil", e.getMessage(), e);
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					Log.e("IntentToImageUtil", e.getMessage(), e);
				}
			}
		}
		return path;
	}

	/**
	 * 从图库选取图片意图
	 * 
	 */
	public static ImageIntentFactory createPickIntent(Context context){
		Intent intent = new Intent();
		intent.setType("image/*"); //可以选取图片类型为所有类型的图
		// No output URI is attached; the picked image's URI comes back in the result.
		intent.setAction(Intent.ACTION_GET_CONTENT);
		return new ImageIntentFactory(context, intent, null, null);
	}

	/**
	 * 使用系统自带相机拍照
	 * 
	 */
	public static ImageIntentFactory createCaptureIntent(Context context){
		// The empty file is made before the camera runs, and its URI is where the camera is asked
		// to save the photo.
		File tmpImg = createTmpImageFile2(context); 
		Uri outputUri = tmpImg == null ? null : Uri.fromFile(tmpImg); //创建输出文件URI
		
		if(outputUri == null){
			Log.e("IntentToImageUtil", "intentToCropImage(): outputUri is null");
		}else{
			ImageIntentFactory.tempFilePaths.add(outputUri.getPath()); 	//保存中间文件路径，以便以后销毁这些垃圾文件

			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
			return new ImageIntentFactory(context, intent, null, outputUri);
		}
		return null;
	}
	
	/**
	 * 获得意图
	 */
	public final Intent getIntent(){
		return this.intent;
	}
	
	/**
	 * 获取剪切后图片文件输出Uri
	 */
	public final Uri getOutputUri(){
		return this.outputUri;
	}
	
	
	/**
	 * 创建临时图片文件，优先使用外部存储，失败时改用内部存储
	 */
	private static File createTmpImageFile2(Context context){
		File tmpImg = null;
		// A millisecond timestamp makes the name unique for calls made at different instants.
		String tmpImgName = "toBeDeleted" + new Date().getTime() + ".jpg";
		if(FileHelper.isMounted()){
			String path = FileUtils2.getExternalAppDir() + "/tmp/";
			// A ".nomedia" file keeps the media scanner from indexing the temporary images in this
			// folder.
			File nomedia = new File(path, ".nomedia");
			if(!nomedia.exists()){
				try {
					nomedia.getParentFile().mkdirs();
					nomedia.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			tmpImg = new File(path, tmpImgName);
			try {
				FileHelper.ensureFile(tmpImg);
				// createNewFile returns false if the file already exists, and the code then falls
				// through to internal storage.
				if(tmpImg.createNewFile()){
					return tmpImg;
				}else{
					Log.e("IntentToImageUtil", "createTmpImageFile(): failed to create tmp file in external storage, will try again in internal storage");
				}
			} catch (IOException e) {
				Log.e("IntentToImageUtil", e.getMessage(), e);
			}
		}
		
		//企图在内部存储器上创建文件
		FileOutputStream fos = null;
		try{
			// World-writeable mode throws a SecurityException from Android N on, so those versions
			// use MODE_PRIVATE.
			fos = context.openFileOutput(tmpImgName, Build.VERSION.SDK_INT < Build.VERSION_CODES.N
					? Context.MODE_WORLD_WRITEABLE : Context.MODE_PRIVATE);
			if(fos != null){
				fos.close();
			}
		}catch(Exception e){
			Log.d("IntentToImageUtil", e.getMessage(), e);
		}finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					Log.d("IntentToImageUtil", e.getMessage(), e);
				}
			}
		}
		
		// openFileOutput creates its file under getFilesDir, so checking that the file exists
		// there confirms the fallback worked.
		tmpImg = new File(context.getFilesDir(), tmpImgName);
		if(tmpImg.exists() == false){
			Log.e("IntentToImageUtil", "createTmpImageFile(): failed to create tmp file in internal storage");
			tmpImg = null;
		}
		
		return tmpImg;
	}
	
}
