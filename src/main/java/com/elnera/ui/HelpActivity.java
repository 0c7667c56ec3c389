/*
 * Opens the help page in WebActivity's web view, with a fixed title from the resources and the
 * address HttpUtil builds for this context.
 */
package com.elnera.ui;

import com.elnera.libao.R;
import com.elnera.util.HttpUtil;

import org.xutils.view.annotation.ContentView;

/**
 * The help page (help2.action) of the task screens.
 */
@ContentView(R.layout.activity_help)
public class HelpActivity extends WebActivity {

	@Override
	protected CharSequence pageTitle() {
		return getString(R.string.help);
	}

	@Override
	protected String pageUrl() {
		return HttpUtil.getUrlHelp(this);
	}
}
