/*
 * Shows its image as a circle. Every way of setting an image turns it into a bitmap, and
 * initBitmapShader wraps that bitmap in a clamped BitmapShader on the shared paint, recording its
 * size and radius. draw then scales and centres the shader to fit the view and paints one filled
 * circle. Nothing is painted until a shader exists.
 */
package com.solsatia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * @Description: 自定义圆形ImageView
 */
public class CornersImageView extends ImageView {
    //默认的Config
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    // 半径
    private float radius;
    // 图片宽度
    private int bitmapWidth;
    // 图片高度
    private int bitmapHeight;

    private Bitmap bitmap;
    private BitmapShader shader;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint();
    private final RectF rect = new RectF();

    public CornersImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornersImageView(Context context, AttributeSet attrs, int defStyle) {
        // Setup really happens when an image is set. The initBitmapShader call here finishes setup
        // for an image set by the parent constructor, and does nothing while bitmap is still null.
        super(context, attrs, defStyle);
        //初始化BitmapShader
        initBitmapShader();
    }

    /**
     * drawable转bitmap
     *
     * @param drawable 实例
     * @return bitmap
     */
    private Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is reused, a ColorDrawable is rendered at 1x1, and any
        // other drawable at its intrinsic size. A drawable with no intrinsic size reports -1, so
        // createBitmap throws IllegalArgumentException and null is returned, as it is on
        // OutOfMemoryError.
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            try {
                Bitmap bitmap;
                if (drawable instanceof ColorDrawable) {
                    bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
                } else {
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(), BITMAP_CONFIG);
                }
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            } catch (OutOfMemoryError | IllegalArgumentException e) {// OutOfMemoryError当空间不足时会出现这个异常
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * @Description: 初始化 BitmapShader
     */
    private void initBitmapShader() {
        // paint is checked because the parent constructor can set an image before this class's
        // field initializers run, while paint is still null; the constructor's own call then
        // finishes setup.
        if (bitmap == null || paint == null) {
            return;
        }
        // 初始化BitmapShader，传入bitmap对象
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // 设置抗锯齿
        paint.setAntiAlias(true);
        paint.setShader(shader);
        // 获得图片的宽高
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        // The radius is half the shorter bitmap side, e.g. 300x200 gives 100; draw scales it along
        // with the image.
        rect.set(0, 0, bitmapWidth, bitmapHeight);
        // 计算半径
        radius = Math.min(rect.width() / 2, rect.height() / 2);
        // 重绘
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Overriding draw instead of onDraw skips the background and other default drawing, so
        // only the circle appears.
        if (getDrawable() == null || shader == null) {
            return;
        }
        // Fit-inside scaling then centring: a 200x100 view with a 400x400 bitmap gives scale
        // min(0.5, 0.25) = 0.25, a 100x100 image shifted 50 right, and a circle of radius 50 at
        // (100, 50).
        float scale = Math.min(getWidth() / (float) bitmapWidth, getHeight() / (float) bitmapHeight);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmapWidth * scale) / 2f, (getHeight() - bitmapHeight * scale) / 2f);
        shader.setLocalMatrix(matrix);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * scale, paint);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        initBitmapShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = toBitmap(drawable);
        initBitmapShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The drawable is read back only after the parent has loaded the resource.
        bitmap = toBitmap(getDrawable());
        initBitmapShader();
    }
}
