/*
 * Bitmap helpers: load an asset image, crop to a centred circle, decode a file downsampled toward
 * a requested size, and draw a plain white circle drawable. Failures are logged or swallowed and
 * yield null, and toCircle and decodeSampledFile also catch OutOfMemoryError.
 */
package cn.dralavo.base.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.dralavo.base.file.FileUtils2;

import java.io.IOException;
import java.io.InputStream;

public final class ImageTool { 
	public static Bitmap loadAssetBitmap(Context ctx, String assetPath) {
		Bitmap bitmap = null;

		if (ctx != null) {
			// FileUtils2 strips a prefix so the path can be passed to AssetManager.open.
			String path = FileUtils2.stripAssetPrefix(assetPath);
			AssetManager am = ctx.getAssets();
			InputStream in = null;
			try {
				in = am.open(path);
				// decodeStream returns null for data it cannot decode, and that null is passed
				// back to the caller.
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
				if (in != null) {
					try {
						in.close();
					} catch (IOException e2) {
					}
				}
			}
		}

		return bitmap;
	}
	
	//裁剪为居中的正方形并绘制成圆形
	public static Bitmap toCircle(Bitmap bmp) {
		Bitmap ret = null;
		if (bmp == null) {
			return ret;
		}
		
		try {
			int width = bmp.getWidth();   
	        int height = bmp.getHeight();   
	        		
			float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;   
	        // Portrait or square: keep the full width and crop equal bands from top and bottom;
	        // e.g. 100x160 takes rows 30 to 130 into a 100x100 output.
	        if (width <= height) {   
	            top = (height - width) / 2;   
	            bottom = top + width;   
	            left = 0;   
	            right = width;   
	            height = width;   
	            dst_left = 0;   
	            dst_top = 0;   
	            dst_right = width;   
	            dst_bottom = width;   
	        } else {   
	            // Landscape: crop equal bands from the sides; e.g. 160x100 takes columns 30 to
	            // 130.
	            float clip = (width - height) / 2;
	            top = 0;   
	            bottom = height;   
	            left = clip;   
	            right = width - clip;   
	            width = height;   
	            dst_left = 0;   
	            dst_top = 0;   
	            dst_right = height;   
	            dst_bottom = height;   
	        }   
	           
	        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);   
	        Canvas canvas = new Canvas(output);   
	           
	        final int color = 0xff424242;   
	        final Paint paint = new Paint();   
	        final Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);   
	        final Rect dst = new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom); 
	        final RectF rectF = new RectF(dst);   
	        // A corner radius of half the side turns the rounded rectangle into a full circle.
	        final float roundPx = width / 2;   
	           
	        paint.setAntiAlias(true);   
	        canvas.drawARGB(0, 0, 0, 0);   
	        paint.setColor(color);   
	           
	        // The grey circle is the mask: with SRC_IN the source bitmap is drawn only where the
	        // circle has alpha, and the corners stay transparent.
	        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);   
	           
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));   
	        canvas.drawBitmap(bmp, src, dst, paint);
	        
	        ret = output;
		} catch(Exception e) {
			LogUtil2.logException(e, "ImageTool");
		} catch(OutOfMemoryError e) {
			LogUtil2.logTagged(e, "ImageTool");
		} 
		return ret;
	}
	
	public static Bitmap decodeSampledFile(String filePath, int reqWidth, int reqHeight) { 
		Bitmap b = null;
		try {		
			// Non-positive requested sizes mean a full-size decode, which also keeps the divisions
			// below away from zero.
			if (reqWidth <= 0 || reqHeight <= 0) {				
				b = BitmapFactory.decodeFile(filePath);
				return b;
			}
						
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			
			// This first pass fills only outWidth and outHeight without allocating pixels.
			BitmapFactory.decodeFile(filePath, options);
			
		    // Example: a 4000x3000 file for 1000x1000 gives max(4, 3) + 0.5 = 4.5, rounded to 5;
		    // the decoder may round this down to a power of two.
		    options.inSampleSize = (int) Math.round(Math.max(options.outWidth / reqWidth, options.outHeight / reqHeight) + 0.5);
			options.inJustDecodeBounds = false;
			b = BitmapFactory.decodeFile(filePath, options);
		} catch(Exception e) { 
			LogUtil2.logFormatted("ImageTool", e.getMessage());
		} catch(OutOfMemoryError e) {
			LogUtil2.logFormatted("ImageTool", e.getMessage());
		} 		
		return b;
	}
	
	public static Drawable createCircleDrawable() {
		BitmapDrawable bd = null;
		try {
			final int width = 300, height = 300;
			final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(bitmap);

			final Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setAntiAlias(true);

			canvas.drawARGB(0, 0, 0, 0);
			
			// The circle is centred at (150, 150) with radius 150, so it fills the 300x300 bitmap
			// edge to edge.
			canvas.drawCircle(width / 2, height / 2, width / 2, paint);			
			
			canvas.save();		
			
			bd = new BitmapDrawable(bitmap);
		} catch (Exception e) {
		}				
		
		return bd;			
	}
}
