package cn.dralavo.uis.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * The crop frame: cropRect is in bitmap coordinates, drawn through the view's image matrix with
 * the outside darkened.
 */
final class CropHighlight {
	static final int OUTSIDE = -1;
	static final int MOVE = 0;
	private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8;

	private final CropImageView view;
	Matrix matrix = new Matrix();
	RectF cropRect;
	boolean focused;
	private Rect imageRect;
	private boolean circle;
	private boolean keepAspect;
	private final Paint outside = new Paint();
	private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);

	CropHighlight(CropImageView view) {
		this.view = view;
		outside.setColor(0x99000000);
		frame.setStyle(Paint.Style.STROKE);
		frame.setStrokeWidth(3F);
	}

	void setup(Matrix imageMatrix, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspectRatio) {
		this.matrix = new Matrix(imageMatrix);
		this.imageRect = imageRect;
		this.cropRect = cropRect;
		this.circle = circle;
		this.keepAspect = circle || maintainAspectRatio;
	}

	private RectF screenRect() {
		RectF r = new RectF();
		matrix.mapRect(r, cropRect);
		return r;
	}

	void draw(Canvas canvas) {
		RectF r = screenRect();
		Path path = new Path();
		if (circle) {
			path.addCircle(r.centerX(), r.centerY(), r.width() / 2F, Path.Direction.CW);
		} else {
			path.addRect(r, Path.Direction.CW);
		}
		canvas.save();
		canvas.clipPath(path, Region.Op.DIFFERENCE);
		canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), outside);
		canvas.restore();
		frame.setColor(focused ? Color.parseColor("#ff8a00") : Color.WHITE);
		canvas.drawPath(path, frame);
	}

	/**
	 * Which edges a touch at (x, y) grabs, MOVE inside, OUTSIDE elsewhere.
	 */
	int hit(float x, float y) {
		RectF r = screenRect();
		float slop = 24F * view.getResources().getDisplayMetrics().density;
		if (x < r.left - slop || x > r.right + slop || y < r.top - slop || y > r.bottom + slop) {
			return OUTSIDE;
		}
		int edges = 0;
		if (Math.abs(x - r.left) < slop) edges |= LEFT;
		if (Math.abs(x - r.right) < slop) edges |= RIGHT;
		if (Math.abs(y - r.top) < slop) edges |= TOP;
		if (Math.abs(y - r.bottom) < slop) edges |= BOTTOM;
		return edges;
	}

	/**
	 * Moves the grabbed edges (or the whole frame) by a screen distance, kept inside the image.
	 */
	void drag(int edges, float dxScreen, float dyScreen) {
		float[] values = new float[9];
		matrix.getValues(values);
		float dx = dxScreen / values[Matrix.MSCALE_X];
		float dy = dyScreen / values[Matrix.MSCALE_Y];
		if (edges == MOVE) {
			dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
			dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
			cropRect.offset(dx, dy);
			return;
		}
		RectF r = new RectF(cropRect);
		if ((edges & LEFT) != 0) r.left += dx;
		if ((edges & RIGHT) != 0) r.right += dx;
		if ((edges & TOP) != 0) r.top += dy;
		if ((edges & BOTTOM) != 0) r.bottom += dy;
		if (keepAspect) {
			float ratio = cropRect.height() / cropRect.width();
			r.bottom = r.top + r.width() * ratio;
		}
		if (r.width() >= 20 && r.height() >= 20 && imageRect.contains((int) r.left, (int) r.top, (int) r.right, (int) r.bottom)) {
			cropRect.set(r);
		}
	}
}
