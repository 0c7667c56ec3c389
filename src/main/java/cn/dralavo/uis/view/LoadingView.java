/*
 * Shows an image scaled to fit its bounds and runs a repeating LoadingAnimation on itself, but
 * only after a draw has recorded a non-zero size. start() either launches the animation right away
 * or sets startPending, which onDraw consumes once getWidth and getHeight are known. stop() and
 * detaching from the window only set stopRequested and clear any pending start.
 */
package cn.dralavo.uis.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

public class LoadingView extends ImageView {
	boolean animating = false;
	boolean stopRequested = false;
	private boolean startPending = false;
	int viewWidth = 0, viewHeight = 0;
	private boolean restartOnDraw = false;
	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupView();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView();
	}

	public LoadingView(Context context) {
		super(context);
		setupView();
	}

	private void setupView() {
		setScaleType(ScaleType.FIT_CENTER);
		setAdjustViewBounds(true);
	}

	final public void start() {
		stopRequested = false;

		if (!animating) {// animation end
			// Until the first draw fills viewWidth and viewHeight, both are 0, so a start() made
			// before layout is deferred to onDraw.
			if (viewWidth > 0 && viewHeight > 0) {
				startPending = false;
				LoadingAnimation anim = new LoadingAnimation(this);
				anim.setDuration(2000);
				anim.setRepeatCount(Animation.INFINITE);
				// 1 equals Animation.RESTART, so each 2000 ms cycle begins again from the start.
				anim.setRepeatMode(1);
				startAnimation(anim);
				animating = true;
			} else {
				// size not known yet, start on next draw
				startPending = true;
			}

		}
	}

	final public void stop() {
		stopRequested = true;
		startPending = false;
	}
	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.viewWidth = getWidth();
		this.viewHeight = getHeight();
		if (restartOnDraw) {
			restartOnDraw = false;
			start();
		} else if (startPending) {
			start();
		}
	}
}
