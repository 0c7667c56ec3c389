/*
 * Wraps a GestureDetector whose SlideGestureListener reads slopThreshold and slideListener back
 * from this helper. onTouch feeds each event to the detector and returns whether a gesture
 * consumed it.
 */
package cn.dralavo.uis.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class GestureHelper {
	/**
	 * Minimum horizontal travel. It starts as 50 and the constructor multiplies it by screen
	 * density, e.g. 100 px at density 2.
	 */
	float slopThreshold = 50;
	SlideListener slideListener;
	private GestureDetector detector;

	@SuppressLint("NewApi")
	public GestureHelper(Context context, SlideListener slideListener) {
		super();
		if (context.getResources() != null) {
			this.slopThreshold = this.slopThreshold
					* context.getResources().getDisplayMetrics().density;
		}
		this.slideListener = slideListener;
		this.detector = new GestureDetector(context, new SlideGestureListener(
				this));
	}

	public final boolean onTouch(MotionEvent me) {
		return this.detector.onTouchEvent(me);
	}
}
