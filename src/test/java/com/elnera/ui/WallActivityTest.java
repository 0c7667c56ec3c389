/*
 * Checks the offer-wall screen. After sign-up it opens WallActivity, accepts the notice dialog and
 * checks that this sets the noticetimes preference. It then presses the load button and waits for
 * the task list to become visible with two entries. Tapping the entry whose task id is 336 must
 * start the external ShowJdActivity.
 */
package com.elnera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elnera.ServerUser;
import com.elnera.libao.R;
import com.elnera.model.DataTask;
import com.elnera.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WallActivityTest {

	@Before
	public void freshApp() throws Exception {
		ServerUser.freshApp();
	}

	@Test
	public void noticeThenATapOpensThatOfferWall() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ServerUser.signUp(app);
		WallActivity wall = Robolectric.buildActivity(WallActivity.class).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(PreferenceUtil.getInstance(app).getBoolean("noticetimes", false));
		wall.findViewById(R.id.load_btn).performClick();
		final ListView list = (ListView) wall.findViewById(R.id.tasklv);
		// Polls because the list fills in only after the load button press; both visibility and a
		// count of exactly two are required.
		ServerUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 2;
			}
		});
		// The position of task 336 in the list is not fixed, so both entries are checked by id
		// before clicking.
		for (int i = 0; i < 2; i++)
			if (((DataTask) list.getAdapter().getItem(i)).getId() == 336)
				shadowOf(list).performItemClick(i);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("com.jd.integral.ShowJdActivity", opened.getComponent().getClassName());
	}
}
