/*
 * Drives the play-time step of an app task by calling TaskService's checks directly instead of
 * using its timer. fetchSign for ad 101 and a task request yield one task with a total of 60.
 * inFront adds usage stats that make a given package the latest used. Each check with the task's
 * package in front adds one to progress, and other packages add nothing. Progress survives
 * re-requesting the tasks followed by refresh. A check once progress reaches 60 finishes the task:
 * "finishchange" is broadcast and the task list empties. Points follow: the total is 100, spending
 * 30 leaves 70, and spending 500 returns "199".
 */
package com.allevia.ad.publish;

import static com.allevia.ad.publish.AlleviaTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.allevia.ad.publish.model.AppTaskInfo;
import com.allevia.ad.publish.request.OfferTaskManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Object> results = new ArrayList<Object>();
	/**
	 * Incremented on every inFront call, so the package passed last always carries the newest
	 * timestamps.
	 */
	private long lastUsed = System.currentTimeMillis();

	@Before
	public void setUp() throws Exception {
		AlleviaTests.freshSdk();
	}

	private void inFront(String pkg) {
		lastUsed++;
		// Adds a yearly-interval record spanning the 1000 ms up to lastUsed.
		shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
				UsageStatsManager.INTERVAL_YEARLY, UsageStatsBuilder.newBuilder().setPackageName(pkg)
						.setFirstTimeStamp(lastUsed - 1000).setLastTimeStamp(lastUsed).setLastTimeUsed(lastUsed).build());
	}

	@Test
	public void playTimeInFrontPaysTheStepAndPointsCanBeSpent() throws Exception {
		OfferWall wall = OfferWall.getInstance(app);
		wall.setAppid("app-1");
		wall.setUserid("play-user-" + System.nanoTime());
		final OfferTaskManager manager = OfferTaskManager.getInstance(app);
		manager.fetchSign(101, code -> results.add(code));
		await(() -> results.contains("200"));
		manager.requestTasks((code, items) -> results.add("list"));
		// remove returns true and also clears the marker, so the later request's "list" is not
		// mistaken for this one.
		await(() -> results.remove("list"));
		assertEquals(60, ((AppTaskInfo) manager.getAppTasks().get(0)).getTotal());

		ServiceController<TaskService> controller = Robolectric.buildService(TaskService.class).create().bind();
		controller.unbind(); // stops the service's one-second timer; the test polls itself
		TaskService service = controller.get();
		inFront("com.other.app");
		service.checkForegroundApp();
		// With another package in front, no progress is added.
		assertEquals(0, ((AppTaskInfo) manager.getAppTasks().get(0)).getProgress());
		inFront("com.example.jizhang");
		for (int i = 0; i < 30; i++) {
			service.checkForegroundApp();
		}
		// Re-requesting rebuilds the task list and refresh makes the service use it; the 30
		// earlier checks must still show as progress 30.
		manager.requestTasks((code, items) -> results.add("list"));
		await(() -> results.remove("list"));
		service.refresh();
		// The next 30 checks update this same task object, bringing it to its total of 60.
		AppTaskInfo task = (AppTaskInfo) manager.getAppTasks().get(0);
		assertEquals(30, task.getProgress());
		for (int i = 0; i < 30; i++) {
			service.checkForegroundApp();
		}
		assertEquals(60, task.getProgress());
		// This 61st check, made with progress already at the total, completes the task. The report
		// is asynchronous, so the test waits for the broadcast.
		service.checkForegroundApp();
		await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "finishchange".equals(i.getAction())));
		assertTrue(manager.getAppTasks().isEmpty());

		final long[] points = new long[2];
		wall.getTotalPoint((code, total, balance) -> points[0] = total);
		await(() -> points[0] == 100);
		// 100 − 30 = 70 remaining; the next call asks for 500, more than the 70 left, and must get
		// code "199".
		wall.getPointCost(30, (code, total, balance) -> points[1] = balance);
		await(() -> points[1] == 70);
		wall.getPointCost(500, (code, total, balance) -> results.add(code));
		await(() -> results.contains("199"));
	}
}
