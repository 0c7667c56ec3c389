package com.elnera.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.libao.R;
import com.elnera.util.PreferenceUtil;

import org.xutils.x;

/**
 * Base of the screens that hold fragments; like BaseActivity it sets the @ContentView layout,
 * fills the @ViewInject fields, shows the title in the header and closes from its back button.
 */
public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		View back = findViewById(R.id.back);
		if (back != null) {
			back.setOnClickListener(this);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		TextView titleView = (TextView) findViewById(R.id.title);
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

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
