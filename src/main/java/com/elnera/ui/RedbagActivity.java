/*
 * Opens the red packet page in WebActivity's web view, with its title from the resources and the
 * address HttpUtil builds for this context.
 */
package com.elnera.ui;

import com.elnera.libao.R;
import com.elnera.util.HttpUtil;

import org.xutils.view.annotation.ContentView;

/**
 * The red packet page (redbagindex.action).
 */
@ContentView(R.layout.activity_redbag)
public class RedbagActivity extends WebActivity {

	@Override
	protected CharSequence pageTitle() {
		return getString(R.string.redbag_title);
	}

	@Override
	protected String pageUrl() {
		return HttpUtil.getUrlRedBagIndex(this);
	}
}
