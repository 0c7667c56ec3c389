/*
 * Default slide handler for SDKBaseActivity: it logs a rightward slide and returns false, so the
 * touch is never consumed.
 */
package cn.dralavo.uis.activity;

import android.util.Log;

final class ActivitySlideListener implements SlideListener {
	final SDKBaseActivity activity;

	ActivitySlideListener(SDKBaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean onSlideRight() {
		Log.i("BaseActivity", "onSlideToRight");
		return false;
	}
}
