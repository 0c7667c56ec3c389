/*
 * Builds an input screen entirely in code. A transparent full-screen column holds a 100dp frame
 * and a full-width button beneath it; the frame stacks a hidden image, a multi-line text field and
 * a small length counter. onCreate creates and attaches every view, then hooks up an
 * InputTextWatcher and a SendClickListener, each given this activity. It then calls updateCounter
 * once so the counter shows the real length and limit. updateCounter reads inputEdit and
 * counterView, so it may only run after onCreate has created them.
 */
package cn.dralavo.uis.activity.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class InputBaseActivity extends BaseActivity {
	/**
	 * Rounds to the nearest pixel by adding 0.5 before the int cast truncates: 15dp at density 1.5
	 * gives 22.5 + 0.5 = 23, not 22.
	 */
	private static int dpToPx(Context context, float displayPixel) {
		return (int) (displayPixel * context.getResources()
				.getDisplayMetrics().density + 0.5f);
	}

	protected int extraFlag = 0;
	/**
	 * Limit shown by the counter; longer text is not cut off, it only turns the counter red. A
	 * change made after onCreate shows up on the next updateCounter call.
	 */
	protected int maxLength = 150;
	EditText inputEdit;
	Button sendButton;
	TextView counterView;
	ImageView imageView;

	final void updateCounter() {
		// Trimmed, so leading and trailing whitespace is not counted: "  ab " counts as 2.
		int originalLength = this.inputEdit.getText().toString().trim()
				.length();

		// Strictly greater, so a length equal to the limit stays grey; with the default 150, 151
		// characters show "151/150" in red.
		if (originalLength > this.maxLength) {
			this.counterView.setTextColor(Color.RED);
		} else {
			this.counterView.setTextColor(Color.parseColor("#b8b8b8"));
		}
		this.counterView.setText(String.valueOf(originalLength) + "/"
				+ this.maxLength);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutParams wholeLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout wholeLayout = new LinearLayout(this);
		wholeLayout.setOrientation(LinearLayout.VERTICAL);
		wholeLayout.setLayoutParams(wholeLayoutParams);
		// Zero alpha makes the root fully transparent.
		wholeLayout.setBackgroundColor(Color.parseColor("#00000000"));

		LayoutParams contentLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayoutParams.leftMargin = dpToPx(this, 20);
		contentLayoutParams.rightMargin = dpToPx(this, 20);
		contentLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

		LinearLayout contentLayout = new LinearLayout(this);
		contentLayout.setLayoutParams(contentLayoutParams);
		// Padding here is in raw pixels, not converted through dpToPx.
		contentLayout.setPadding(10, 10, 10, 10);
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		// input whole frame
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dpToPx(this, 100));

		RelativeLayout editRelativeLayout = new RelativeLayout(this);
		editRelativeLayout.setLayoutParams(rllp);
		// input whole frame end

		new RelativeLayout.LayoutParams(dpToPx(this, 50), dpToPx(this, 50));
		this.imageView = new ImageView(this);
		// The image is laid out over the whole 100dp frame; it is hidden once the layout is set as
		// content.
		editRelativeLayout.addView(imageView, rllp);
		// input text
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		lp.gravity = Gravity.TOP;
		this.inputEdit = new EditText(this);
		this.inputEdit.setEms(10);
		this.inputEdit.setFocusable(true);
		this.inputEdit.setFocusableInTouchMode(true);
		this.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		editRelativeLayout.addView(this.inputEdit, lp);
		// input Text end
		// 字数统计textview
		RelativeLayout.LayoutParams counterParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Together these pin the counter to the frame's bottom-right corner, on top of the text
		// field.
		counterParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		counterParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		counterParams.bottomMargin = dpToPx(this, 10);
		counterParams.rightMargin = dpToPx(this, 10);

		this.counterView = new TextView(this);
		// Placeholder only; the updateCounter call at the end of onCreate replaces it.
		this.counterView.setText("0/100");
		this.counterView.setTextColor(Color.parseColor("#b8b8b8"));
		this.counterView.setTextSize(12);
		editRelativeLayout.addView(this.counterView, counterParams);

		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.topMargin = dpToPx(this, 10);
		buttonLayoutParams.gravity = Gravity.CENTER;
		this.sendButton = new Button(this);
		this.sendButton.setText("发送");
		this.sendButton.setTextColor(Color.parseColor("#ffffff"));
		this.sendButton.setPadding(5, 5, 5, 5);
		this.sendButton.setTextSize(16);
		// The frame is added with its 100dp height, so the input area keeps a fixed height.
		contentLayout.addView(editRelativeLayout, rllp);
		contentLayout.addView(this.sendButton, buttonLayoutParams);
		wholeLayout.addView(contentLayout);
		this.setContentView(wholeLayout);
		this.imageView.setVisibility(View.GONE);
		this.inputEdit.addTextChangedListener(new InputTextWatcher(this));
		this.updateCounter();
		this.sendButton.setOnClickListener(new SendClickListener(this));
	}
}
