/*
 * Builds background drawables from one helper that takes a fill colour, an optional 1 dp stroke
 * and a corner radius in dp, converted with DensityUtil. The public factories take fixed
 * ColorPalette colours or a colour from the caller. buttonBackground pairs a pressed shape with a
 * default one.
 */
package com.allevia.ad.publish.request;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableFactory {

	private static GradientDrawable shape(Context context, int fill, int stroke, float radiusDp) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(fill);
		// A transparent stroke colour means no border is set at all, so outlineBackground given
		// Color.TRANSPARENT draws nothing.
		if (stroke != Color.TRANSPARENT) {
			d.setStroke(DensityUtil.dpToPx(context, 1), stroke);
		}
		d.setCornerRadius(DensityUtil.dpToPx(context, radiusDp));
		return d;
	}

	public static Drawable createSolidRoundDrawable(Context context, int color) {
		return shape(context, color, Color.TRANSPARENT, 10);
	}

	public static Drawable createRectBorderDrawable(Context context) {
		return shape(context, ColorPalette.white, ColorPalette.PDColor, 0);
	}

	public static Drawable createPlainRectDrawable(Context context) {
		return shape(context, ColorPalette.back, Color.TRANSPARENT, 0);
	}

	public static Drawable listBackground(Context context) {
		return shape(context, ColorPalette.white, ColorPalette.line, 4);
	}

	public static Drawable buttonBackground(Context context) {
		StateListDrawable d = new StateListDrawable();
		// StateListDrawable uses the first entry that matches. The empty state set matches every
		// state, so it must stay after the pressed entry or the pressed shape would never show.
		d.addState(new int[] { android.R.attr.state_pressed }, shape(context, ColorPalette.none, Color.TRANSPARENT, 4));
		d.addState(new int[] {}, shape(context, ColorPalette.btColor, Color.TRANSPARENT, 4));
		return d;
	}

	public static Drawable outlineBackground(Context context, int color) {
		return shape(context, Color.TRANSPARENT, color, 4);
	}

	public static Drawable filledBackground(Context context, int color) {
		return shape(context, color, Color.TRANSPARENT, 4);
	}
}
