package com.elnera.ui;

import com.elnera.libao.R;
import com.elnera.model.ActiveItem;

import org.xutils.view.annotation.ContentView;

/**
 * The page of an activity (the "active" extra): its page link, or its url when it has none.
 */
@ContentView(R.layout.activity_webactive)
public class WebActiveActivity extends WebActivity {

	private ActiveItem item() {
		return (ActiveItem) getIntent().getSerializableExtra("active");
	}

	@Override
	protected CharSequence pageTitle() {
		return item().getTitle();
	}

	@Override
	protected String pageUrl() {
		ActiveItem item = item();
		String link = item.getPageLink();
		return link == null || link.equals("") ? item.getUrl() : link;
	}
}
