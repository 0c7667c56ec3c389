/*
 * Tests the activity list: ActiveActivity loads four entries from the server, MoreActiveActivity
 * lists two rows, and clicking a row opens WebActiveActivity. The URL its WebView loads is read
 * from the WebView shadow.
 */
package com.elnera.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.elnera.ServerUser;
import com.elnera.libao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ActiveActivityTest {

	@Before
	public void freshApp() throws Exception {
		ServerUser.freshApp();
	}

	@Test
	public void loadedActivitiesListAndOpenTheirPages() throws Exception {
		ServerUser.signUp(RuntimeEnvironment.getApplication());
		ActiveActivity active = Robolectric.buildActivity(ActiveActivity.class).setup().get();
		final ListView list = (ListView) active.findViewById(R.id.active_list);
		// Waits for the loaded adapter, since the list has no adapter until the server answers.
		ServerUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 4;
			}
		});

		MoreActiveActivity more = Robolectric.buildActivity(MoreActiveActivity.class).setup().get();
		ListView rows = (ListView) more.findViewById(R.id.lv_active);
		assertEquals(2, rows.getAdapter().getCount());
		// Clicking the row at position 1 starts WebActiveActivity, and that intent is passed on so
		// the page gets the row's URL.
		shadowOf(rows).performItemClick(1);
		Intent open = shadowOf(more).getNextStartedActivity();
		WebActiveActivity page = Robolectric.buildActivity(WebActiveActivity.class, open).setup().get();
		assertEquals("http://engine.rewards.example/share-method.html",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
