package cn.dralavo.uis.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the bitmap fitted into the view and the crop highlights over it; a drag inside the
 * focused highlight moves it, a drag near its edge moves that edge.
 */
public class CropImageView extends ImageView {
	final List<CropHighlight> highlights = new ArrayList<CropHighlight>();
	private Bitmap bitmap;
	private float scale = 1F;
	private CropHighlight dragging;
	private int dragEdges;
	private float lastX;
	private float lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * With reset the bitmap is fitted into the view again.
	 */
	public void setImageBitmap(Bitmap bitmap, boolean reset) {
		this.bitmap = bitmap;
		super.setImageBitmap(bitmap);
		if (reset) {
			resetZoom();
		}
	}

	public float getScale() {
		return scale;
	}

	public void resetZoom() {
		Matrix matrix = new Matrix();
		scale = 1F;
		if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
			matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		setImageMatrix(matrix);
		for (CropHighlight hl : highlights) {
			hl.matrix = getImageMatrix();
		}
		invalidate();
	}

	public void clear() {
		bitmap = null;
		super.setImageBitmap(null);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			resetZoom();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (CropHighlight hl : highlights) {
			hl.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			for (CropHighlight hl : highlights) {
				int edges = hl.hit(event.getX(), event.getY());
				if (edges != CropHighlight.OUTSIDE) {
					dragging = hl;
					dragEdges = edges;
					break;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging != null) {
				dragging.drag(dragEdges, event.getX() - lastX, event.getY() - lastY);
				invalidate();
			}
			break;
		default:
			dragging = null;
			break;
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
