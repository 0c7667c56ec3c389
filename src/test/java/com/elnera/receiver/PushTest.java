/*
 * Checks the push receiver: a registration-id broadcast is stored in the preferences and reported
 * to the server, and an opened notification starts the screen picked by the type in its JSON
 * extra. The open helper stands in for the push SDK by sending a received broadcast and then an
 * opened broadcast with the same id, running the main looper and reading what the application
 * started. Each test starts from ServerUser.freshApp.
 */
package com.elnera.receiver;

import static com.elnera.ServerUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elnera.ServerSession;
import com.elnera.ServerUser;
import com.elnera.ui.MessageActivity;
import com.elnera.ui.RecordActivityOld;
import com.elnera.ui.WebActivity;
import com.elnera.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Before
	public void freshApp() throws Exception {
		ServerUser.freshApp();
	}

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Sends the received broadcast with the JSON extra before the opened broadcast carrying the
	 * same id, then idles the looper so the receiver can start an activity; returns null when it
	 * starts none.
	 */
	private Intent open(int id, String type) {
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type
						+ "\",\"title\":\"t\",\"content\":\"c\",\"url\":\"http://www.rewards.example/news\"}"));
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void theRegistrationIdIsReportedToTheServer() throws Exception {
		String uid = ServerSession.signUp(app, null);
		app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID)
				.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg" + uid));
		// The server log line is built from the same uid, so this only passes once the id reached
		// the server; the stored regid pref is checked after.
		waitFor(() -> ServerSession.logged("push registration id of " + uid + ": reg" + uid));
		assertEquals("reg" + uid, PreferenceUtil.getInstance(app).getString("regid", ""));
	}

	@Test
	public void anOpenedNotificationShowsTheScreenItsTypeNamesOnce() {
		// Type "3" opens MessageActivity with a type extra of 0, while type "2" below gives a type
		// extra of 1.
		Intent message = open(3, "3");
		assertEquals(MessageActivity.class.getName(), message.getComponent().getClassName());
		assertEquals(0, message.getIntExtra("type", -1));
		// A second opened broadcast for id 3 comes without a new received broadcast, and must
		// start nothing.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 3));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		assertEquals(1, open(2, "2").getIntExtra("type", -1));
		assertEquals(WebActivity.class.getName(), open(1, "1").getComponent().getClassName());
		assertEquals("http://www.rewards.example/news", open(4, "4").getStringExtra("url"));
		assertEquals(RecordActivityOld.class.getName(), open(5, "5").getComponent().getClassName());
		// Type "9" has no screen, so open returns null.
		assertNull(open(6, "9"));
	}
}
