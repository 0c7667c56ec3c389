/*
 * A dialog that shows its inner layout while started and hides it when stopped. setInnerLayout
 * must be called before the dialog is shown, because onStart uses the layout directly.
 */
package com.jd.integral;

import android.app.Dialog;
import android.content.Context;
import android.widget.RelativeLayout;

class BigScreenDialog extends Dialog {

	private RelativeLayout innerLayout;

	BigScreenDialog(Context context, int theme) {
		super(context, theme);
	}

	void setInnerLayout(RelativeLayout layout) {
		innerLayout = layout;
	}

	@Override
	protected void onStop() {
		super.onStop();
		innerLayout.setVisibility(RelativeLayout.INVISIBLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		innerLayout.setVisibility(RelativeLayout.VISIBLE);
	}
}
