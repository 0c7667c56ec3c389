/*
 * Signs up and presses ResearchActivity's no-task button to load tasks, then waits for a visible
 * list with one row. Tapping that row must start WebActivity, and the WebActivity built from that
 * intent must load the task detail URL with tid=104.
 */
package com.elnera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
public class ResearchActivityTest {

	@Before
	public void freshApp() throws Exception {
		ServerUser.freshApp();
	}

	@Test
	public void surveyTaskOpensItsPage() throws Exception {
		ServerUser.signUp(RuntimeEnvironment.getApplication());
		ResearchActivity research = Robolectric.buildActivity(ResearchActivity.class).setup().get();
		// This click starts the load; the list is only trusted once it is visible and holds one
		// row.
		research.findViewById(R.id.notaskbtn).performClick();
		final ListView list = (ListView) research.findViewById(R.id.tasklv);
		ServerUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1;
			}
		});
		shadowOf(list).performItemClick(0);
		Intent open = shadowOf(research).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
		// WebActivity is built from the captured intent, so the URL check covers exactly what that
		// intent's extras make it load.
		WebActivity page = Robolectric.buildActivity(WebActivity.class, open).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://api.taskapp.example/taskDetail.action?") && url.contains("tid=104"));
	}
}
