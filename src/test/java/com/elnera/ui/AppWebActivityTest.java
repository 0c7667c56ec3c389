package com.elnera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elnera.ServerUser;
import com.elnera.dao.AppTaskDao;
import com.elnera.libao.R;
import com.elnera.util.DataUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AppWebActivityTest {

	@Before
	public void freshApp() throws Exception {
		ServerUser.freshApp();
	}

	@Test
	public void downloadReportsSuccessStartsCountingAndInstalls() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		DataUtil data = ServerUser.loadTasks(app);
		Intent open = new Intent(app, AppWebActivity.class).putExtra("object", data.getTaskById(101));
		AppWebActivity activity = Robolectric.buildActivity(AppWebActivity.class, open).setup().get();
		activity.findViewById(R.id.download).performClick();
		ServerUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppTaskDao.getInstance(app).getAppTaskByTid(101) != null;
			}
		});
		assertEquals(180, AppTaskDao.getInstance(app).getAppTaskByTid(101).getTotalsec());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertTrue(install.getData().getPath().endsWith("/Lezhuan/com.example.bookkeeper.apk"));

		// clearing the cache deletes the file the download wrote
		File apk = new File(install.getData().getPath());
		assertTrue(apk.exists());
		activity.findViewById(R.id.moremenu).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.more_menu2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertFalse(apk.exists());

		// "no reward" leads on to the feedback screen
		activity.findViewById(R.id.moremenu).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.more_menu1).performClick();
		Intent noReward = shadowOf(activity).getNextStartedActivity();
		assertEquals(NoRewardActivity.class.getName(), noReward.getComponent().getClassName());
		NoRewardActivity page = Robolectric.buildActivity(NoRewardActivity.class, noReward).setup().get();
		page.findViewById(R.id.feedback).performClick();
		assertEquals(FeedbackActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
