package com.elnera.ui;

import android.os.Bundle;

import com.elnera.libao.R;

import org.xutils.view.annotation.ContentView;

/**
 * The home grid's "system" entry. Nothing in the app tells what it lists, so it shows its title.
 */
@ContentView(R.layout.head)
public class SystemActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.home_system);
	}
}
