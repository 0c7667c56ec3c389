/*
 * Checks that two screens open on the page named by an intent extra. For RecordActivityOld,
 * order=1 must select pager page 1, set the title to me_menu7 and load the exchange list in that
 * page's WebView. For MessageActivity, type=1 must check the right-hand radio button and select
 * page 1.
 */
package com.elnera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elnera.ServerUser;
import com.elnera.libao.R;
import com.elnera.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	@Before
	public void freshApp() throws Exception {
		ServerUser.freshApp();
	}

	@Test
	public void recordsAndMessagesOpenOnTheAskedPage() {
		// The uid is stored before any activity is built, so it is already in preferences while
		// the pages set up.
		PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setUid("10001");
		Intent order = new Intent(RuntimeEnvironment.getApplication(), RecordActivityOld.class).putExtra("order", 1);
		Activity records = Robolectric.buildActivity(RecordActivityOld.class, order).setup().get();
		ViewPager pager = (ViewPager) records.findViewById(R.id.viewpager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(records.getString(R.string.me_menu7), ((TextView) records.findViewById(R.id.title)).getText().toString());
		// Takes page 1 from the pager's FragmentPagerAdapter and finds its WebView, so the last
		// URL loaded can be read.
		WebView page = (WebView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.webview);
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://api.taskapp.example/exchangelist.action?"));

		Intent feedback = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("type", 1);
		Activity messages = Robolectric.buildActivity(MessageActivity.class, feedback).setup().get();
		assertTrue(((RadioButton) messages.findViewById(R.id.right_check)).isChecked());
		assertEquals(1, ((ViewPager) messages.findViewById(R.id.pager)).getCurrentItem());
	}
}
