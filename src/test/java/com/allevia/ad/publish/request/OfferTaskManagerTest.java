package com.allevia.ad.publish.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.allevia.ad.publish.AlleviaTests;
import com.allevia.ad.publish.model.AdItem;
import com.allevia.ad.publish.model.AppTaskInfo;
import com.allevia.ad.publish.model.DownloadRecord;
import com.allevia.ad.publish.storage.DownDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class OfferTaskManagerTest {

	private OfferTaskManager manager;

	@Before
	public void setUp() throws Exception {
		AlleviaTests.freshSdk();
		manager = OfferTaskManager.getInstance(RuntimeEnvironment.getApplication());
	}

	private static String ad(int id) {
		return "{\"id\":" + id + ",\"icon\":\"i.png\",\"title\":\"App" + id + "\",\"subtitle\":\"s\",\"demand\":\"d\","
				+ "\"app_size\":1,\"down_url\":\"http://media.example/upload/apk/" + id + ".apk\",\"sort\":" + id
				+ ",\"pkg_name\":\"com.app" + id + "\",\"add_time\":\"2026-01-01 00:00:00\",\"step_info\":\"["
				+ "{\\\"step\\\":1,\\\"title\\\":\\\"t1\\\",\\\"out\\\":10,\\\"day\\\":0,\\\"minute\\\":1,\\\"state\\\":0},"
				+ "{\\\"step\\\":2,\\\"title\\\":\\\"t2\\\",\\\"out\\\":5,\\\"day\\\":1,\\\"minute\\\":2,\\\"state\\\":0}]\"}";
	}

	private void load(long firstFinishAgo) {
		String finished = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - firstFinishAgo));
		manager.parseTaskResponse(null, "{\"errorCode\":\"200\",\"ad\":[" + ad(1) + "," + ad(2) + "," + ad(3)
				+ "],\"taskfinish\":[{\"adid\":1,\"add_time\":\"" + finished + "\",\"step\":1}],"
				+ "\"channel_app\":\"{}\",\"showtotal\":10}");
	}

	private static int[] states(ArrayList steps) {
		return new int[] { ((AdItem) steps.get(0)).getState(), ((AdItem) steps.get(1)).getState() };
	}

	@Test
	public void nextStepOpensOnlyOnceItsDaysHavePassed() {
		load(0);
		assertEquals("[2, 0]", java.util.Arrays.toString(states(manager.getStepsWithState(1))));
		assertEquals(0, manager.getAppTasks().size());

		load(2 * 24 * 3600 * 1000L);
		assertEquals("[2, 1]", java.util.Arrays.toString(states(manager.getStepsWithState(1))));
		AppTaskInfo next = (AppTaskInfo) manager.getAppTasks().get(0);
		assertEquals(1, next.getAdId());
		assertEquals(120, next.getTotal());
		assertEquals(1, manager.getSigns().size());
	}

	@Test
	public void aListThatCantBeReadIsAnErrorNotSuccess() {
		final ArrayList<String> codes = new ArrayList<String>();
		manager.taskListener = (code, items) -> codes.add(code);
		manager.parseTaskResponse(null, "{\"errorCode\":\"200\",\"ad\":[{\"id\":1}]}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[199]", codes.toString());
	}

	@Test
	public void newAdsArePlayedOnlyOnceDownloaded() {
		DownDao.getInstance(RuntimeEnvironment.getApplication()).insert(new DownloadRecord(3, "2026-01-01 00:00:00"));
		load(0);
		assertEquals(2, manager.getRecommends().size());
		assertEquals("[1, 0]", java.util.Arrays.toString(states(manager.getStepsWithState(2))));
		assertEquals(1, manager.getAppTasks().size());
		assertEquals("com.app3", ((AppTaskInfo) manager.getAppTasks().get(0)).getPackageName());
	}
}
