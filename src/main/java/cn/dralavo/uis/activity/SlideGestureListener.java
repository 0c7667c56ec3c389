/*
 * Gesture callbacks for GestureHelper. Every callback except onScroll ignores the gesture.
 * onScroll reports a mostly horizontal rightward drag to the helper's SlideListener and returns
 * its answer as the consumed flag.
 */
package cn.dralavo.uis.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SlideGestureListener implements GestureDetector.OnGestureListener {
	final GestureHelper helper;

	SlideGestureListener(GestureHelper helper) {
		super();
		this.helper = helper;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		// These deltas are the total movement since the down event e1, so a negative deltaHor
		// means the finger moved right. distanceX is only the step since the previous scroll, so
		// the latest step must also be mostly horizontal. Example at slop 100: start x 100, now x
		// 250 with y drift 20 gives deltaHor -150, which passes the slop and 1.5x checks.
		float deltaHor = e1.getX() - e2.getX();
		float deltaVer = e1.getY() - e2.getY();
		float slop = this.helper.slopThreshold;

		// 同方向移动时产生的小误差
		if (Math.abs(deltaHor) < slop) {
			return false;
		}

		// 横向位移距离小于纵向位移距离
		if (Math.abs(deltaHor) < Math.abs(deltaVer) * 1.5) {
			return false;
		}

		// 横向移动距离小于纵向移动距离
		if (Math.abs(distanceX) < Math.abs(distanceY) * 1.5) {
			return false;
		}
		// Both the total and the latest step must point right, e.g. deltaHor -150 and distanceX
		// -10. Leftward or mixed signs return false.
		if (distanceX > 0 && deltaHor > 0) {
			return false;
		}
		if (distanceX < 0 && deltaHor < 0) {
			return this.helper.slideListener.onSlideRight();
		}
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e) {

	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
