/*
 * Swings the loading view side to side while tilting it, one sine period per animation cycle. Once
 * its view has asked to stop, it ends the animation when the swing next passes near the center.
 */
package cn.dralavo.uis.view;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

final class LoadingAnimation extends Animation {
	final float halfWidth;
	final LoadingView loadingView;
	final float pivotX, pivotY, maxAngle;
	private double twoPi;
	public LoadingAnimation(LoadingView loadingView) {
		this.loadingView = loadingView;
		// Width and height are read once, here, so a later size change needs a new animation to
		// take effect.
		halfWidth = (loadingView.viewWidth / 2);
		maxAngle = 45;
		pivotX = (loadingView.viewWidth / 2);
		pivotY = (loadingView.viewHeight / 2);
		twoPi = Math.PI * 2;
		setInterpolator(new LinearInterpolator());
	}
	@Override
	protected final void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		Matrix matrix = transformation.getMatrix();
		// interpolatedTime runs from 0 to 1, so the negated sine gives one full swing; at t = 0.25
		// the angle is -1, which means a tilt of -45 degrees and a shift left by half the width.
		float angle = (float) -Math.sin(twoPi * interpolatedTime);
		float tilt = angle * this.maxAngle;
		float offset = angle * this.halfWidth;
		// stop only when swinging back near the center
		if (this.loadingView.stopRequested && offset < 2f && offset > -2f) {
			this.loadingView.clearAnimation();
			this.loadingView.animating=false;
		}
		// The view is rotated about its center first, and the shift is applied after the rotation.
		matrix.setRotate(tilt, this.pivotX, this.pivotY);
		matrix.postTranslate(offset, 0);
	}

}
