package com.elnera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A one-line text that runs from right to left across the view, again and again, once
 * startScroll() is called.
 */
public class AutoScrollTextView extends TextView {
	private float textLength;
	private float viewWidth;
	private float step;
	private boolean isStarting;
	private String text = "";

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Measures the current text; the view is taken as wide as the screen until it is laid out. */
	public void init(WindowManager windowManager) {
		text = getText().toString();
		textLength = getPaint().measureText(text);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		viewWidth = getWidth() > 0 ? getWidth() : metrics.widthPixels;
		step = 0;
	}

	public void startScroll() {
		isStarting = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (text.length() == 0) {
			super.onDraw(canvas);
			return;
		}
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		float y = (getHeight() - paint.descent() - paint.ascent()) / 2;
		canvas.drawText(text, viewWidth - step, y, paint);
		if (isStarting) {
			step += 1.5f;
			if (step > viewWidth + textLength) {
				step = 0;
			}
			postInvalidateDelayed(16);
		}
	}
}
