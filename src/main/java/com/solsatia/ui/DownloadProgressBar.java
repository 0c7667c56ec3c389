/*
 * Draws a circular progress indicator: a grey full ring, a blue arc growing clockwise from the top
 * by progress/max, and an optional orange percent label in the centre. Text and stroke sizes are
 * chosen once from screen density; setProgress clamps its value and redraws through
 * postInvalidate.
 */
package com.solsatia.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.solsatia.util.Logger2;

public class DownloadProgressBar extends View {

	private int unfinishedColor;
	private int reachedColor;
	private float roundWidth;
	private float textSize;
	private int textColor;
	private int max;
	private int progress;
	private boolean textVisible = true;
	private Paint paint;

	public DownloadProgressBar(Context context) {
		super(context);
		init(context);
	}

	@SuppressLint("NewApi")
	public static int getDensityDpi(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics.densityDpi;
	}

	private void init(Context context) {
		paint = new Paint();
		unfinishedColor = Color.rgb(221, 220, 220);
		reachedColor = Color.rgb(0, 176, 232);
		textColor = Color.rgb(255, 103, 30);
		textSize = 21.0f;
		roundWidth = 8.0f;
		max = 100;
		// Above 320 dpi the text grows from 21 to 41 and the ring from 8 to 18 pixels; exactly 320
		// keeps the smaller values.
		int densityDpi = getDensityDpi(context);
		// 根据不同 dpi 值调整进度条的大小
		if (densityDpi > 320) {
			textSize = 41.0f;
			roundWidth = 18.0f;
		}
		Logger2.logDebug("DownloadProgressBar", "densityDpi: " + densityDpi + ", " +
				"textSize: " + textSize + ", roundWidth: " + roundWidth);
	}

	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * Negative values throw, and values above max are clamped, e.g. 150 with max 100 stores 100.
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Centre and radius come from the width alone and serve both axes; half the stroke is
		// subtracted so the ring stays inside the view.
		int centre = getWidth() / 2;
		int radius = (int) (centre - this.roundWidth / 2.0f);
		paint.setColor(this.unfinishedColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(this.roundWidth);
		paint.setAntiAlias(true);
		canvas.drawCircle((float) centre, (float) centre, (float) radius, this.paint);

		paint.setStrokeWidth(0.0f);
		paint.setColor(this.textColor);
		paint.setTextSize(this.textSize);

		int percent = (int) ((((float) this.progress) / ((float) this.max)) * 100.0f);
		float textWidth = paint.measureText(" " + percent + "%");
		if (this.textVisible) {
			// Dropping the baseline by half the text size roughly centres the label vertically.
			canvas.drawText(" " + percent + "%", (float) centre - (textWidth / 2.0f), textSize / 2.0f + centre, this.paint);
		}

		paint.setStrokeWidth(this.roundWidth);
		paint.setColor(this.reachedColor);

		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		// Integer arithmetic truncates, e.g. progress 37 of 100 gives 13320/100 = 133 degrees, and
		// max 0 yields no arc instead of dividing by zero.
		float sweepAngle = this.max == 0 ? 0.0f : 360 * this.progress / this.max;
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawArc(oval, -90.0f, sweepAngle, false, this.paint);
	}
}
