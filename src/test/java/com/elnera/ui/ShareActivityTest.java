package com.elnera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elnera.ServerSession;
import com.elnera.ServerUser;
import com.elnera.app.MyApplication;
import com.elnera.libao.R;
import com.elnera.model.DataTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	@Before
	public void freshApp() throws Exception {
		ServerUser.freshApp();
	}

	@Test
	public void shareTaskGoesToMomentsWithItsShortLink() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		ServerUser.signUp(app);
		Intent open = openTheForwardTask();
		Intent posted = shareToMoments(open);
		assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", posted.getComponent().getClassName());
		assertTrue(posted.getStringExtra("Kdescription").contains("\nhttp://www.rewards.example/s/"));

		// WeChat answers that the share went out: the task's 1000 points are paid
		final long before = ServerSession.earnByInvites(app, 0);
		ShareTest.wechatAnswers(0);
		ServerUser.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ServerSession.earnByInvites(app, 0) == before + 1000;
			}
		});
		assertEquals(0, MyApplication.getInstance().WHAT_SDK);
	}

	@Test
	public void shareTaskWithoutIconStillGoesToMoments() throws Exception {
		ServerUser.signUp(RuntimeEnvironment.getApplication());
		Intent open = openTheForwardTask();
		DataTask task = (DataTask) open.getSerializableExtra("object");
		task.setIcoImg("");
		open.putExtra("object", task);
		Intent posted = shareToMoments(open);
		assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", posted.getComponent().getClassName());
		assertTrue(posted.getStringExtra("Kdescription").contains("\nhttp://www.rewards.example/s/"));
	}

	/** Loads the forward list and taps its one task; returns the intent that opens ShareActivity. */
	private static Intent openTheForwardTask() throws Exception {
		ForwardActivity forward = Robolectric.buildActivity(ForwardActivity.class).setup().get();
		forward.findViewById(R.id.load_btn).performClick();
		final ListView list = (ListView) forward.findViewById(R.id.tasklv);
		ServerUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1;
			}
		});
		shadowOf(list).performItemClick(0);
		return shadowOf(forward).getNextStartedActivity();
	}

	/** Opens ShareActivity, taps share once its link has loaded, and returns what the share starts. */
	private static Intent shareToMoments(Intent open) throws Exception {
		final ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
		ServerUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ShadowToast.reset();
				share.findViewById(R.id.download).performClick();
				return ShadowToast.shownToastCount() == 0;
			}
		});
		final Intent[] posted = new Intent[1];
		ServerUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				posted[0] = shadowOf(share).getNextStartedActivity();
				return posted[0] != null;
			}
		});
		return posted[0];
	}
}
