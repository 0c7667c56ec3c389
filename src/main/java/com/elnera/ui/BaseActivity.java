/*
 * Gives the app's plain screens shared helpers on top of the setup in onCreate: preferences,
 * toasts and one loading dialog kept in proDialog.
 */
package com.elnera.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.libao.R;
import com.elnera.util.MyDialog;
import com.elnera.util.PreferenceUtil;

import org.xutils.x;

/**
 * Base of the app's screens: sets the @ContentView layout and fills the @ViewInject fields, shows
 * the title in the header (layout head) and closes the screen from its back button.
 */
public class BaseActivity extends Activity implements View.OnClickListener {
	private Dialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection sets the layout first, so the findViewById below can see the header's back
		// button.
		x.view().inject(this);
		View back = findViewById(R.id.back);
		// Layouts without the header have no back view, so the listener is only set when one is
		// found.
		if (back != null) {
			back.setOnClickListener(this);
		}
	}

	/**
	 * Empty hook for subclasses.
	 */
	public void initView() {
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		TextView titleView = (TextView) findViewById(R.id.title);
		// The same null check lets screens without the header still call setTitle.
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public PreferenceUtil getPref() {
		return PreferenceUtil.getInstance(this);
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	public void showLoadingDialog() {
		proDialog = new MyDialog(this).showLoadingDialog();
	}

	public void closeLoadingDialog() {
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
