/*
 * Builds drawables at run time from GradientDrawable shapes and a canvas-drawn bitmap.
 */
package com.solsatia.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Backgrounds and icons drawn in code, so the SDK needs no resources.
 */
public class DrawableUtil {

	/** A blue rounded button that darkens while pressed. */
	public static Drawable createButtonBackground(int width, int height) {
		StateListDrawable states = new StateListDrawable();
		// The pressed state goes in first: a StateListDrawable uses the first matching entry, and
		// the empty set added last matches every state.
		states.addState(new int[] { android.R.attr.state_pressed },
				createRoundDrawable(0, height / 2, Color.rgb(0, 130, 180)));
		states.addState(new int[0], createRoundDrawable(0, height / 2, Color.rgb(0, 176, 232)));
		return states;
	}

	public static Drawable createRoundDrawable(int width, int height) {
		return createButtonBackground(width, height);
	}

	public static Drawable createRoundDrawable(int strokeWidth, int radius, int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		// A radius of half the height gives fully round ends, as the button uses: height 80 gives
		// radius 40.
		drawable.setCornerRadius(radius);
		drawable.setStroke(strokeWidth, color);
		return drawable;
	}

	/** A grey cross on a transparent square. */
	public static Bitmap getCloseIconBitmap() {
		// 48 px square; both strokes run from 10 to 38, leaving a 10 px margin on every side.
		Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(5);
		canvas.drawLine(10, 10, 38, 38, paint);
		canvas.drawLine(38, 10, 10, 38, paint);
		return bitmap;
	}
}
