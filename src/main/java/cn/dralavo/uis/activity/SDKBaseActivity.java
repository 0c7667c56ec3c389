/*
 * Base activity that sends every touch through a GestureHelper before normal dispatch and can
 * swallow the back key's release. onCreate shows a toast when the network check returns either of
 * two specific codes. Pause and resume are reported to ActivityTracker. onCreate must run before
 * any touch arrives, because dispatchTouchEvent uses the helper that onCreate creates. Subclasses
 * that override lifecycle methods need to call super to keep these steps.
 */
package cn.dralavo.uis.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.dralavo.base.net.HexUtil;
import cn.dralavo.base.tools.ActivityTracker;
import cn.dralavo.base.tools.ActivityUtil;
import cn.dralavo.base.tools.ToastUtil;

public abstract class SDKBaseActivity extends Activity {
	protected Activity activity = null;
	private GestureHelper gestureHelper;
	/**
	 * When false, the back key's first release is consumed before the default handling sees it.
	 */
	private boolean backKeyEnabled = true;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the release of a non-repeated back press is matched; the press itself still goes to
		// super.
		boolean isSysBack = event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_UP;
		if (isSysBack) {
			if (this.backKeyEnabled) {
				return super.dispatchKeyEvent(event);
			} else {
				return true;
			}
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		// Relies on the gestureHelper set in onCreate. A true result from the detector stops the
		// event before any view sees it.
		boolean result = gestureHelper.onTouch(me);
		if (result) {
			return true;
		}
		return super.dispatchTouchEvent(me);
	}

	@Override
	public void finish() {
		super.finish();
		ActivityUtil.applyDefaultAnimation(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		StringBuilder sb = new StringBuilder();
		sb.append("onActivityResult:taskID:");
		sb.append(this.getTaskId());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		StringBuilder sb = new StringBuilder();
		sb.append("onCreate:taskID:");
		sb.append(this.getTaskId());
		// Two specific codes from HexUtil.getNetworkType make networkAvailiable false and trigger
		// the toast; any other value counts as available.
		int networkType = HexUtil.getNetworkType(this);
		boolean networkAvailiable = (networkType == 1048576 || networkType == 2097152) ? false
				: true;
		if (!networkAvailiable) {
			ToastUtil.showToast(this, "未检测到网络连接");
		}
		// Created last in onCreate, so a touch dispatched before this point would find
		// gestureHelper null.
		gestureHelper = new GestureHelper(this, new ActivitySlideListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		StringBuilder sb = new StringBuilder();
		sb.append("onDestroy:taskID:");
		sb.append(this.getTaskId());
	}

	@Override
	protected void onPause() {
		super.onPause();

		StringBuilder sb = new StringBuilder();
		sb.append("onPause:taskID:");
		sb.append(this.getTaskId());
		ActivityTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StringBuilder sb = new StringBuilder();
		sb.append("onResume:taskID:");
		sb.append(this.getTaskId());
		ActivityTracker.onResume(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		StringBuilder sb = new StringBuilder();
		sb.append("setContentView:taskID:");
		sb.append(this.getTaskId());
	}
}
