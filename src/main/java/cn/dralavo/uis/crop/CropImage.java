/*
 * Runs the crop screen: it loads a source bitmap, shows it in a crop view with one centred crop
 * rectangle, and on save writes the selected area to an output URI. The bitmap comes from the
 * "data" extra, or else is decoded from the intent's data URI and downsampled to about the
 * screen's pixel count. Aspect ratio, circle mode and output format come from extras before
 * initCropView builds the rectangle. onSaveClicked copies the rectangle into a new bitmap,
 * releases the source and starts a background thread with a SaveTask. saveOutput compresses the
 * result, sets the activity result on success and always finishes the activity.
 */
package cn.dralavo.uis.crop;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dralavo.base.file.FileHelper;
import cn.dralavo.base.file.FileUtils2;
import cn.dralavo.base.tools.ToastUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImage extends MonitoredActivity {
	
	
	
	private static final String TAG = "CropImage";
	 // Output
    Uri outputUri = null;
    Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;
    
	//数据
    Bitmap sourceBitmap;
    
    
    //UI
    CropImageView cropImageView;
    
    //是否正在保存
    boolean saving;
    
    /**
     * A value of 0 in either aspect field means a free crop; both nonzero fix the rectangle's
     * ratio in initCropView.
     */
    private int aspectX; // 要剪切的长宽比例
    private int aspectY;
    
    /**
     * When set, onCreate forces a 1:1 ratio, and onSaveClicked produces an ARGB bitmap with the
     * corners cleared.
     */
    boolean circleCrop = false; //是否为圆形处理
    ContentResolver contentResolver;
    /**
     * Stays null until initCropView focuses the highlight; onSaveClicked does nothing while it is
     * null.
     */
    CropHighlight cropHighlight;
    

    /**
     * Created with the activity and handed to the background save job together with the progress
     * dialog.
     */
    final Handler handler = new Handler();

    
    
	private static int dipToPx(Context context, float dipValue){
		// get the screen's density scale
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 25 dip at density 1.5
		// gives 37.5 + 0.5 = 38 px.
		return (int) (dipValue * scale + 0.5f);
	}
    
	/**
	 * 返回旋转90度后的图片
	 */
	private static Bitmap rotateBitmap(Bitmap bitmap){
		if(bitmap != null){
			Matrix matrix = new Matrix();
			// Rotates about the bitmap centre; createBitmap with this matrix returns a new bitmap
			// whose width and height are swapped.
			matrix.setRotate(90f, bitmap.getWidth()/2f, bitmap.getHeight()/2f);
			try {
				Bitmap rtnBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				// The input is recycled once a distinct rotated copy exists, so callers must use
				// only the returned bitmap afterwards.
				if(bitmap != rtnBitmap){
					bitmap.recycle();
					bitmap = rtnBitmap;
				}
			} catch (OutOfMemoryError e) {
				// If memory runs out, the original bitmap comes back unrotated and is not
				// recycled.
				return bitmap;
			}
		}
		return bitmap;
	}
	
	/**
	 * 供旋转按钮调用
	 */
	static Bitmap rotate(Bitmap bitmap){
		return rotateBitmap(bitmap);
	}
	
	/**
	 * 按像素数上限采样读取图片
	 */
	private Bitmap decodeScaledBitmap(Uri uri, int sizeLimit){
		if(uri != null){
			Log.d(TAG, "scaledBitmap(): uri " + uri.getPath());
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode reads only the image size into outWidth and outHeight and builds no
			// pixels.
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inDither = true;
			
			Bitmap resultBitmap = null;
			InputStream is = null;
			try {
				//读取原始图片大小信息
				Log.d(TAG, "scaledBitmap(): uri:" + uri + ":" + FileUtils2.getFileExtension(uri.toString()));
				is = getFileInputStream(uri);
				if(is == null){
					Log.e(TAG, "scaledBitmap(): mContentResolver.openInputStream(uri) returns null");
				}
				
				BitmapFactory.decodeStream(is, null, options);
				int originalResolution = options.outWidth * options.outHeight;
				Log.d(TAG, "scaledBitmap(): origin " + options.outWidth + " x " + options.outHeight + " = " + originalResolution);
				
				//据此,计算采样大小
				options.inSampleSize = 1;
				// Raises the sample size until the sampled pixel count fits the limit, e.g.
				// 4000x3000 = 12,000,000 with a 2,073,600 limit: 1 gives 12,000,000, 2 gives
				// 3,000,000 and 3 gives 1,333,333, so 3 is used.
				while (originalResolution / (options.inSampleSize * options.inSampleSize) > sizeLimit) {
					options.inSampleSize++;
				}
				
				if(is != null){
					is.close();
				}
				
				//采样，得到缩放后的图片
				Log.d(TAG, "scaledBitmap(): options.inSampleSize " + options.inSampleSize);
				is = getFileInputStream(uri);
				// A second stream is opened above because the bounds pass has already read through
				// the first one.
				options.inJustDecodeBounds = false;
				resultBitmap = BitmapFactory.decodeStream(is, null, options); //读取缩放后的图片
				Log.d(TAG, "scaledBitmap(): result " + options.outWidth + " x " + options.outHeight + " = " + (options.outWidth * options.outHeight));
			}catch(Exception e){
				// Any failure here is only logged, so the method returns null and onCreate shows
				// the error toast and finishes.
				Log.e(TAG, e.getMessage(), e);
			}finally{
				if(is != null){
					try {
						is.close();
					} catch (IOException e) {
						Log.e(TAG, e.getMessage(), e);
					}
				}
			}
			
			return resultBitmap;
		}else{
			Log.e(TAG, "scaledBitmap(): uri is null");
		}
		return null;
	}
	
	private InputStream getFileInputStream(Uri uri) throws FileNotFoundException{
		new StringBuilder("getFileInputStream:").append(uri);
		String protocol = null;
		InputStream is = null;
		if(uri == null){
			return null;
		}else{
			// A "content" URI opens through the ContentResolver and a "file" URI through its path;
			// a URI with no scheme or another scheme is opened with its whole string as a file
			// path.
			protocol = uri.getScheme();
			if(protocol != null){
				if(protocol.equals("content")){
					is = contentResolver.openInputStream(uri);
					return is;
				}else if(protocol.equals("file")){
					is = new FileInputStream(uri.getPath());
					return is;
				}
			}
		}

		is = new FileInputStream(uri.toString());
		return is;
	}
	
	/**
	 * 初始化数据
	 */
	@SuppressWarnings("unchecked")
	final void initCropView(){
		// Skips setup when the activity is already closing, for example after onCreate has called
		// finish.
		if (isFinishing()) {
			return;
		}
		
		
		
		//设置图片
		cropImageView.highlights.clear();
		// Any previous highlight is cleared first, so the view holds only the rectangle built
		// below.
		cropImageView.setImageBitmap(sourceBitmap, true);  
		if(cropImageView.getScale() == 1F){
			cropImageView.resetZoom(); //default full view
		}
		
		 // 制作矩形框
        Matrix mImageMatrix = cropImageView.getImageMatrix();
        CropHighlight hl = new CropHighlight(cropImageView);  
        int width =  sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        Rect imageRect = new Rect(0, 0, width, height);
        
        int cropWidth = width;
        int cropHeight = height;
        int min = Math.min(width, height);
        // Without a ratio, the rectangle covers the whole image; with one, the shorter image side
        // bounds it, e.g. 800x600 at 16:9 gives cropWidth 600 and cropHeight 600 * 9 / 16 = 337.
        if (aspectX == 0 || aspectY == 0) { //不存在约束规格的情况下
        	
        	cropWidth  = width; //default to source image size
        	cropHeight = height;
        	
        } else { //存在约束规格的情况下
        	
        	if (aspectX > aspectY){
        		cropWidth = min;
        		cropHeight = (int) ((double) cropWidth * aspectY / aspectX);
        	} else {
        		cropHeight = min;
        		cropWidth = (int) ((double) cropHeight * aspectX / aspectY);
        	}
        	
        }
        
        //居中显示
        int x = (width - cropWidth) / 2;
        int y = (height - cropHeight) / 2;
        // Centres the rectangle in bitmap coordinates; for the 800x600 example x = 100 and y =
        // (600 - 337) / 2 = 131.
        RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
        
        // The last argument is the same both-nonzero test that picked a fixed ratio above.
        hl.setup(mImageMatrix, imageRect, cropRect, circleCrop, aspectX != 0 && aspectY != 0);
        cropImageView.highlights.add(hl);
        cropImageView.invalidate();
		
		
        //变更了cropimageview的其他属性需要调用invalidate进行刷新
        cropImageView.invalidate();
        
	
		// Focusing the lone highlight stores it in cropHighlight, which onSaveClicked needs.
		if (cropImageView.highlights.size() == 1) {
			cropHighlight = cropImageView.highlights.get(0);
			cropHighlight.focused = true;
		}
		
	}
	
	/**
	 * 剪切选中区域，并在后台线程中保存
	 */
	static void onSaveClicked(CropImage image){
		// The saving flag stays true from here on, so repeated taps start only one save.
		if (image.cropHighlight == null || image.saving) {
			return;
		}
		image.saving = true;
		
		CropHighlight hl = image.cropHighlight;
		// The highlight rectangle is in source-bitmap coordinates and is truncated to whole pixels
		// before the copy.
		Rect cropRect = new Rect((int) hl.cropRect.left, (int) hl.cropRect.top, (int) hl.cropRect.right, (int) hl.cropRect.bottom);
		int width = cropRect.width();
		int height = cropRect.height();
		Bitmap croppedImage = Bitmap.createBitmap(width, height,
				image.circleCrop ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(croppedImage);
		Rect dstRect = new Rect(0, 0, width, height);
		canvas.drawBitmap(image.sourceBitmap, cropRect, dstRect, null);
		
		//释放原图
		image.cropImageView.clear();
		// The source is recycled right after the copy, so nothing may draw from sourceBitmap
		// afterwards; onDestroy checks isRecycled for this reason.
		image.sourceBitmap.recycle();
		
		if (image.circleCrop) {
			//将圆形以外的区域清除为透明
			Canvas circleCanvas = new Canvas(croppedImage);
			Path circlePath = new Path();
			// The radius is half the width, which matches the height when the forced 1:1 ratio is
			// in place.
			circlePath.addCircle(width / 2F, height / 2F, width / 2F, Path.Direction.CW);
			circleCanvas.clipPath(circlePath, Region.Op.DIFFERENCE);
			// Clipping to everything outside the circle and clearing with CLEAR leaves those
			// pixels fully transparent.
			circleCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
		}
		
		image.cropImageView.highlights.clear();
		SaveTask saveTask = new SaveTask(image, croppedImage);
		Handler handler = image.handler;
		ProgressDialog dialog = ProgressDialog.show(image, null, " 保存图片", true, false);
		// The dialog cannot be cancelled, so the user waits until the background job has run.
		new Thread(new BackgroundJob(image, saveTask, dialog, handler)).start();
	}
	
	/**
	 * 将剪切结果写入输出Uri并结束页面
	 */
	static void saveOutput(CropImage image, Bitmap croppedImage){
		OutputStream os = null;
		Log.d(TAG, "saveOutput(): " + image.outputUri + ":" + croppedImage.getWidth() + " " + croppedImage.getHeight());
		// Without an output URI nothing is written and no result is set, but the activity still
		// finishes below.
		if (image.outputUri != null) {
			try {
				Uri uri = image.outputUri;
				new StringBuilder("getFileOutputStream:").append(uri);
				if (uri != null) {
					String protocol = uri.getScheme();
					if (protocol != null && protocol.equals("content")) {
						os = image.contentResolver.openOutputStream(uri);
					} else if (protocol != null && protocol.equals("file")) {
						String path = uri.getPath();
						FileHelper.prepareFile(path);
						os = new FileOutputStream(path);
					} else {
						FileHelper.prepareFile(uri.toString());
						os = new FileOutputStream(uri.toString());
					}
				}
				// RESULT_OK, with the output URI string as the intent action, is set only when a
				// stream opened and compress reported success at quality 75.
				if (os != null && croppedImage.compress(image.outputFormat, 75, os)) {
					Bundle extras = new Bundle();
					image.setResult(RESULT_OK, new Intent(image.outputUri.toString()).putExtras(extras));
				}
			} catch (IOException e) {
				Log.e(TAG, "Cannot open file: " + image.outputUri, e);
			} finally {
				StreamUtil.closeQuietly(os);
			}
		}
		// The cropped bitmap is recycled on every path, including failed writes.
		croppedImage.recycle();
		image.finish();
	}
	
    
    @Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		contentResolver = getContentResolver();
		
		// Must run before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		
		//布局之父
		RelativeLayout.LayoutParams parentLprs = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout parentLayout = new RelativeLayout(this);
		parentLayout.setLayoutParams(parentLprs);
		
		//布局之子(cropview)
		FrameLayout.LayoutParams cropParentLprs = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		LinearLayout cropParentLayout = new LinearLayout(this);
		cropParentLayout.setLayoutParams(cropParentLprs);
		
        LinearLayout.LayoutParams cropLayoutLprs = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        cropImageView = new CropImageView(this, null);
        cropParentLayout.addView(cropImageView, cropLayoutLprs);
        
        
        //保存对象
        RelativeLayout.LayoutParams okLprs = new RelativeLayout.LayoutParams(dipToPx(this, 100), dipToPx(this, 50));
        okLprs.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        okLprs.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        okLprs.bottomMargin = dipToPx(this, 40);
        okLprs.rightMargin = dipToPx(this, 30);
      
        TextView okLayout = new TextView(this);
        okLayout.setGravity(Gravity.CENTER);
        okLayout.setText("保存");
        okLayout.setTextSize(25);
        okLayout.setShadowLayer(2, 2, 2, Color.parseColor("#ff000000"));
        okLayout.setOnClickListener(new SaveListener(this));
        okLayout.setLayoutParams(okLprs);
        
        //旋转对象
        RelativeLayout.LayoutParams rotateLayoutLprs = new RelativeLayout.LayoutParams(dipToPx(this, 100), dipToPx(this, 50));
        rotateLayoutLprs.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        rotateLayoutLprs.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rotateLayoutLprs.bottomMargin = dipToPx(this, 40);
        rotateLayoutLprs.leftMargin = dipToPx(this, 30);
        
        TextView rotateLayout = new TextView(this);
        rotateLayout.setText("旋转");
        rotateLayout.setGravity(Gravity.CENTER);
        rotateLayout.setTextSize(25);
        rotateLayout.setShadowLayer(2, 2, 2, Color.parseColor("#ff000000"));
        rotateLayout.setOnClickListener(new RotateListener(this));
        rotateLayout.setLayoutParams(rotateLayoutLprs);
        
        
        parentLayout.addView(cropParentLayout);
        parentLayout.addView(rotateLayout);
        parentLayout.addView(okLayout);
        
        setContentView(parentLayout);
		
		//获得传入数据
		final Intent intent = getIntent();
		final Bundle extras = intent.getExtras();

		if (extras != null) {
			
			// The mere presence of a "circleCrop" string turns circle mode on, whatever its value,
			// and skips reading the aspect extras.
			if(extras.getString("circleCrop") != null){
				circleCrop = true;
				aspectX = 1;
				aspectY = 1;
			}
			
			//输出设置
			outputUri = extras.getParcelable(MediaStore.EXTRA_OUTPUT); // 输出文件的URI
			
			if (outputUri != null) {
				final String outputFormatString = extras.getString("outputFormat"); // 输出格式
				if (outputFormatString != null) {
					// Enum.valueOf throws for a name that is not a CompressFormat constant such as
					// "PNG" or "JPEG".
					outputFormat = Bitmap.CompressFormat.valueOf(outputFormatString);
				}
			}
			
			sourceBitmap = extras.getParcelable("data");
			if (!circleCrop) {
				// getInt returns 0 for a missing key, which initCropView treats as a free crop.
				aspectX = extras.getInt("aspectX"); // 剪切的宽高比
				aspectY = extras.getInt("aspectY");
			}
		}

		//如果不是图片文件的URI则直接退出
		if (sourceBitmap == null) {
			// Used only when no bitmap came in the "data" extra; with no URI either, the activity
			// closes at once.
			Uri uri = intent.getData();
			if (uri == null) {
				Log.e(TAG, "no data specified");
				finish();
				return;
			}

			DisplayMetrics defDisplay = getResources().getDisplayMetrics();
			// The screen's pixel count is the decode limit, so a 1080x1920 screen allows 2,073,600
			// pixels.
			sourceBitmap = decodeScaledBitmap(uri, defDisplay.widthPixels * defDisplay.heightPixels);
		}

		//设置截图
		if (sourceBitmap == null) {
			Log.e(TAG, "failed to get bitmap");
			ToastUtil.showToast("抱歉，发生了未知错误");
			finish();
		} else{
			this.initCropView();
		}
	
	}
	
	
    
    
    @Override
	protected void onDestroy(){
		super.onDestroy();
		
		// onSaveClicked may already have recycled the source, hence the isRecycled check.
		if(sourceBitmap != null && !sourceBitmap.isRecycled()){
			Log.d(TAG, "onDestroy(): recycle bitmap");
			sourceBitmap.recycle();
		}
		
	}

    @Override
	protected void onPause(){
		super.onPause();
	}
    
    
}
