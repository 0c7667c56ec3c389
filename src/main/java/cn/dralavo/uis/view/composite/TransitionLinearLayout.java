/*
 * A LinearLayout that fades a TransitionDrawable background to its second layer over 100 ms when
 * pressed, and snaps it back to the first layer when released.
 */
package cn.dralavo.uis.view.composite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TransitionLinearLayout extends LinearLayout {

	public TransitionLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public TransitionLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawableStateChanged() {
		Drawable d = getBackground();
		// super is skipped for a TransitionDrawable background, so the press is shown only by the
		// transition.
		if (d instanceof TransitionDrawable) {
			TransitionDrawable transition = (TransitionDrawable) d;
			if (isPressed()) {
				transition.startTransition(100); // 渐变时长100毫秒
			} else {
				// resetTransition shows the first layer at once, with no reverse fade.
				transition.resetTransition();
			}
		} else {
			// Any other background gets the normal state update.
			super.drawableStateChanged();
		}
	}
}
