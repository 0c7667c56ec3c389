package com.elnera.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.elnera.ServerUser;
import com.elnera.libao.R;
import com.elnera.model.DataTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {

	@Before
	public void freshApp() throws Exception {
		ServerUser.freshApp();
	}

	@Test
	public void refreshListsTheAppTasksAndATapOpensTheTask() throws Exception {
		ServerUser.signUp(RuntimeEnvironment.getApplication());
		final TaskActivity activity = Robolectric.buildActivity(TaskActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.notasklin).getVisibility());
		activity.findViewById(R.id.load_btn).performClick();
		final ListView ready = (ListView) ((ViewPager) activity.findViewById(R.id.viewpager)).findViewById(0);
		ServerUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ready.getAdapter() != null && ready.getAdapter().getCount() == 3;
			}
		});
		assertEquals(View.GONE, activity.findViewById(R.id.notasklin).getVisibility());
		shadowOf(ready).performItemClick(0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppWebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(101, ((DataTask) next.getSerializableExtra("object")).getId());
	}
}
