/*
 * Animates the text from 0 up to the stored number over one second, formatting each frame with two
 * decimals. withNumber returns this so it can be chained into start. Calling start without
 * withNumber animates from 0 to 0.
 */
package com.elnera.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * Shows a number counting up from 0 to the value given by withNumber, once start() is called.
 */
public class RiseNumberTextView extends TextView {
	private float number;

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RiseNumberTextView withNumber(float number) {
		this.number = number;
		return this;
	}

	public void start() {
		// One formatter is shared by all frames of this animation; "0.00" turns 12.5 into "12.50".
		final DecimalFormat format = new DecimalFormat("0.00");
		ValueAnimator animator = ValueAnimator.ofFloat(0, number);
		animator.setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(format.format(animation.getAnimatedValue()));
			}
		});
		animator.start();
	}
}
