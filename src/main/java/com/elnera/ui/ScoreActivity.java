/*
 * Shows the user's points page through WebActivity, titled with the me_menu3 string and loading
 * the address HttpUtil builds for this context.
 */
package com.elnera.ui;

import com.elnera.libao.R;
import com.elnera.util.HttpUtil;

import org.xutils.view.annotation.ContentView;

/**
 * The user's points page (scorepage.action).
 */
@ContentView(R.layout.activity_score)
public class ScoreActivity extends WebActivity {

	@Override
	protected CharSequence pageTitle() {
		return getString(R.string.me_menu3);
	}

	@Override
	protected String pageUrl() {
		return HttpUtil.getUrlScorePage(this);
	}
}
