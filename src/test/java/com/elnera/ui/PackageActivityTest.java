package com.elnera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.elnera.ServerUser;
import com.elnera.libao.R;
import com.elnera.model.DataTask;
import com.elnera.model.GuideTask;
import com.elnera.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PackageActivityTest {

	@Before
	public void freshApp() throws Exception {
		ServerUser.freshApp();
	}

	@Test
	public void guideShowsOnceAndTheTaskStepLeadsToItsAppTask() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		ServerUser.loadTasks(app);
		PackageActivity newcomer = Robolectric.buildActivity(PackageActivity.class).setup().get();
		Intent guide = shadowOf(newcomer).getNextStartedActivity();
		assertEquals(DirectActivity.class.getName(), guide.getComponent().getClassName());
		Robolectric.buildActivity(DirectActivity.class, guide).setup();
		assertFalse(PreferenceUtil.getInstance(app).getBoolean("showdirect", true));

		final ListView list = (ListView) newcomer.findViewById(R.id.package_list);
		ServerUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 6;
			}
		});
		for (int i = 0; i < 6; i++)
			if (((GuideTask) list.getAdapter().getItem(i)).getId() == 5)
				shadowOf(list).performItemClick(i);
		Intent next = shadowOf(newcomer).getNextStartedActivity();
		assertEquals(AppWebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(101, ((DataTask) next.getSerializableExtra("object")).getId());
	}
}
