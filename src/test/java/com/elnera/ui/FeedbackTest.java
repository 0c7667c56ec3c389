/*
 * Tests FeedbackActivity: choosing a topic from the expandable list, the checks on content,
 * contact and task, and the extra checks for task feedback. Task feedback is refused until the
 * task's app is installed and enough seconds are counted, and is then reported to the server. pick
 * clicks a child view built by the adapter, and send fills both fields and submits.
 */
package com.elnera.ui;

import static com.elnera.ServerUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.elnera.ServerSession;
import com.elnera.ServerUser;
import com.elnera.dao.AppTaskDao;
import com.elnera.libao.R;
import com.elnera.model.AppTask;
import com.elnera.model.DataTask;
import com.elnera.util.DataUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@Before
	public void freshApp() throws Exception {
		ServerUser.freshApp();
	}

	private static void pick(Activity feedback, int group, int child) {
		ExpandableListView list = (ExpandableListView) feedback.findViewById(R.id.expandlist);
		// The child view comes from the adapter with no view to reuse, so clicking it runs the
		// listener on a newly built view, not one shown in the list.
		list.getExpandableListAdapter().getChildView(group, child, false, null, list).performClick();
	}

	private static void send(Activity feedback, String content, String contact) {
		((EditText) feedback.findViewById(R.id.feedback_content)).setText(content);
		((EditText) feedback.findViewById(R.id.feedback_phone)).setText(contact);
		feedback.findViewById(R.id.submit).performClick();
	}

	@Test
	public void feedbackIsSentAndMyFeedbackOpens() throws Exception {
		ServerSession.signUp(RuntimeEnvironment.getApplication(), null);
		Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		pick(feedback, 0, 1);
		send(feedback, "兑换还没到账", "12345678");
		final Intent[] next = new Intent[1];
		// The array holds the intent the lambda reads, so it can be checked after waitFor returns;
		// a successful send opens MessageActivity with type 1.
		waitFor(() -> (next[0] = shadowOf(feedback).getNextStartedActivity()) != null);
		assertEquals(MessageActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals(1, next[0].getIntExtra("type", 0));
	}

	@Test
	public void contentContactAndChoiceAreAskedForInTurn() {
		Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		pick(feedback, 0, 2);
		send(feedback, "", "");
		assertEquals(feedback.getString(R.string.feedback_contentnotnull), ShadowToast.getTextOfLatestToast());
		send(feedback, "账号登录不了", "");
		assertEquals(feedback.getString(R.string.feedback_enteronecontact), ShadowToast.getTextOfLatestToast());
		pick(feedback, 0, 0);
		send(feedback, "任务没奖励", "12345678");
		assertEquals(feedback.getString(R.string.feedback_chosetask), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void taskFeedbackWaitsForTheAppAndTwoMinutesOfPlay() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String uid = ServerSession.signUp(app, null);
		final boolean[] loaded = { false };
		DataUtil.getInstance(app).getDataFromServr(ok -> loaded[0] = true);
		waitFor(() -> loaded[0]);
		Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		pick(feedback, 0, 0);
		// Groups 1 and 2 only have children after the pick above them, so the three picks must run
		// in this order.
		pick(feedback, 1, 0);
		pick(feedback, 2, 0);
		String title = (String) ((ExpandableListView) feedback.findViewById(R.id.expandlist)).getExpandableListAdapter().getChild(2, 0);
		DataTask task = null;
		// Finds the loaded task whose title matches the chosen child; if several match, the last
		// one is kept.
		for (DataTask t : DataUtil.getInstance(app).getTaskList()) {
			task = t.getTitle().equals(title) ? t : task;
		}
		send(feedback, "试玩了没有奖励", "12345678");
		assertEquals(feedback.getString(R.string.feedback_noinstall), ShadowToast.getTextOfLatestToast());

		// Until the package is known to the package manager, the send is refused with the
		// not-installed toast.
		PackageInfo installed = new PackageInfo();
		installed.packageName = task.getPackageName();
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = task.getPackageName();
		DataUtil.getInstance(app).downSuccess(task);
		shadowOf(app.getPackageManager()).installPackage(installed);
		// At 30 of 180 counted seconds the send is refused for too little play time.
		AppTaskDao.getInstance(app).updateAll(new AppTask(task.getId(), task.getPackageName(), "1", 30, 180));
		send(feedback, "试玩了没有奖励", "12345678");
		assertEquals(feedback.getString(R.string.feedback_delaytime), ShadowToast.getTextOfLatestToast());

		// At 130 of 180 the send goes through: the step report and the feedback reach the server,
		// and the feedback gets a 200.
		AppTaskDao.getInstance(app).updateAll(new AppTask(task.getId(), task.getPackageName(), "1", 130, 180));
		send(feedback, "试玩了没有奖励", "12345678");
		waitFor(() -> shadowOf(feedback).getNextStartedActivity() != null);
		assertTrue(ServerSession.logged("newplatself.action uid=" + uid) && ServerSession.logged("newfeedback.action uid=" + uid + " -> 200"));
	}
}
