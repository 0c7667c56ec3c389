/*
 * Builds a white horizontal row in code and places it inside this layout. In order, it holds a
 * left icon, a main text that fills the remaining width, a right text inside a frame, and a right
 * icon, all centered vertically. The row copies this layout's drawable state, so pressed feedback
 * from TransitionLinearLayout reaches it. Callers change the row through the removal methods and
 * the text getters.
 */
package cn.dralavo.uis.view.composite;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LinearComposite extends TransitionLinearLayout {

	private LinearLayout container;
	private ImageView leftIcon;
	private TextView textView;
	private TextView rightText;
	private ImageView rightIcon;
	private FrameLayout rightContainer;
	private Context context;

	public LinearComposite(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The inner row fills this layout, so this layout's size sets the row's size.
		LayoutParams lp_container = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		container = new LinearLayout(this.context);
		container.setOrientation(HORIZONTAL);
		// The row takes its pressed and other drawable states from this layout.
		container.setDuplicateParentStateEnabled(true);
		container.setLayoutParams(lp_container);
		container.setBackgroundColor(Color.WHITE);

		LayoutParams lp_left_icon = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_left_icon.gravity = Gravity.CENTER_VERTICAL;

		leftIcon = new ImageView(this.context);
		leftIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		container.addView(leftIcon, lp_left_icon);

		// A width of 0 with weight 1 gives the text all the width the icons and the right
		// container leave.
		LayoutParams lp_text = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		lp_text.gravity = Gravity.CENTER_VERTICAL;
		lp_text.weight = 1;
		textView = new TextView(this.context);
		// The text starts as placeholder text "text"; the size 15 is in scaled pixels.
		textView.setText("text");
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(15);
		leftIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		container.addView(textView, lp_text);

		LayoutParams lp_rightContainer = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightContainer = new FrameLayout(this.context);
		lp_rightContainer.gravity = Gravity.CENTER_VERTICAL;
		// The right margin of 10 dp is converted to pixels and rounded; with a density of 2.0 it
		// is 20.5, which truncates to 20 px.
		lp_rightContainer.rightMargin = (int) (10 * this.context
				.getResources().getDisplayMetrics().density + 0.5f);
		rightContainer.setLayoutParams(lp_rightContainer);
		rightText = new TextView(this.context);
		rightContainer.addView(rightText);
		container.addView(rightContainer);

		LayoutParams lp_rightIcon = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_rightIcon.gravity = Gravity.CENTER_VERTICAL;
		rightIcon = new ImageView(this.context);
		rightIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		container.addView(rightIcon, lp_rightIcon);

		// The row is added with the params set earlier, so it is MATCH_PARENT in both directions.
		addView(container);
	}

	public final TextView getTextView() {
		return textView;
	}

	/**
	 * The removed icon is not added back by any method here.
	 */
	public final void removeLeftIcon() {
		container.removeView(leftIcon);
	}
	public final void removeRightIcon() {
		container.removeView(rightIcon);
	}

	/**
	 * The right text starts empty and uses the default TextView style.
	 */
	public final TextView getRightText() {
		return rightText;
	}

}
