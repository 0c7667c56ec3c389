/*
 * Opens the offer wall from a plain host activity and checks that OfferActivity shows the server's
 * tasks. TaskService is created and bound by Robolectric. The test then takes the intent openWall
 * starts, builds OfferActivity from it, and waits until the list becomes visible. Finally it
 * expects two recommended items and a zero points text.
 */
package com.allevia.ad.publish;

import static com.allevia.ad.publish.AlleviaTests.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {

	@Before
	public void setUp() throws Exception {
		AlleviaTests.freshSdk();
	}

	@Test
	public void openWallListsTheServerTasks() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		OfferWall wall = OfferWall.getInstance(host);
		wall.setAppid("app-1");
		wall.setUserid("wall-user-" + System.nanoTime());
		// The binder from this controller is registered with the shadow application, so a
		// bindService call for TaskService's component receives that binder.
		ServiceController<TaskService> service = Robolectric.buildService(TaskService.class).create().bind();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TaskService.class),
				service.get().onBind(new Intent()));
		wall.openWall();

		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(OfferActivity.class.getName(), started.getComponent().getClassName());
		final OfferActivity offers = Robolectric.buildActivity(OfferActivity.class, started).setup().get();
		// The list layout only becomes visible after the asynchronous task request has completed.
		await(() -> offers.listLayout.getVisibility() == View.VISIBLE);
		assertEquals(2, offers.recommendFragment.items.size());
		assertEquals("0金币", offers.pointsText.getText().toString());
		service.unbind();
	}
}
