package com.elnera.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.elnera.ServerUser;
import com.elnera.dao.AppTaskDao;
import com.elnera.model.AppTask;
import com.elnera.util.CommonUtil;
import com.elnera.util.DataUtil;
import com.elnera.util.HttpUtil;
import com.elnera.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.common.Callback;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class TaskWatchServiceTest {

	@Before
	public void freshApp() throws Exception {
		ServerUser.freshApp();
	}

	@Test
	public void foregroundTimeFinishesTheStepAndReportsIt() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		final DataUtil data = ServerUser.loadTasks(app);
		final boolean[] reported = { false };
		HttpUtil.requestDownSuccess(app, "101", new Callback.CommonCallback<String>() {
			public void onSuccess(String result) {
				reported[0] = true;
			}

			public void onError(Throwable ex, boolean isOnCallback) {
			}

			public void onCancelled(CancelledException cex) {
			}

			public void onFinished() {
			}
		});
		ServerUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reported[0];
			}
		});
		long now = System.currentTimeMillis();
		shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
				UsageStatsManager.INTERVAL_YEARLY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
						.setPackageName("com.example.bookkeeper").setFirstTimeStamp(now - 60000)
						.setLastTimeStamp(now).setLastTimeUsed(now).build());
		ServiceController<TaskWatchService> service = Robolectric.buildService(TaskWatchService.class).create().bind();

		// the task is downloaded while the service watches, and its app is then installed
		data.downSuccess(data.getTaskById(101));
		AppTaskDao.getInstance(app).updateAll(new AppTask(101, "com.example.bookkeeper", "1", 178, 180));
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.bookkeeper")));
		// the paid step is recorded in the cached list, and step 2 (open today) gets its row
		ServerUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AppTask next = AppTaskDao.getInstance(app).getAppTaskByTid(101);
				return next != null && next.getTaskstep().equals("2");
			}
		});
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("完成记账助手"));
		assertEquals("freshtaskdone", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
		assertEquals(2, data.getTaskById(101).getState());

		// MainActivity reloads the watcher on freshtaskdone; step 2 is played and paid, and the task is done
		AppTaskDao.getInstance(app).updateAll(new AppTask(101, "com.example.bookkeeper", "2", 118, 120));
		service.get().reloadData();
		ServerUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppTaskDao.getInstance(app).getAppTaskByTid(101) == null;
			}
		});
		assertEquals(4, data.getTaskById(101).getState());
		service.unbind();
	}

	@Test
	public void countedSecondsAreStoredUsageAccessIsAskedOnceAndABadDeviceIdReportsNothing() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppTaskDao.getInstance(app).insert(new AppTask(7, "com.example.t7", "1", 0, 60));
		ServiceController<TaskWatchService> controller = Robolectric.buildService(TaskWatchService.class).create().bind();
		TaskWatchService service = controller.get();
		service.updateTask(AppTaskDao.getInstance(app).getAppTaskByTid(7));
		assertEquals(1, AppTaskDao.getInstance(app).getAppTaskByTid(7).getCursec());

		service.checkLocalProgress();
		service.checkLocalProgress();
		int asked = 0;
		for (Intent sent : shadowOf(app).getBroadcastIntents())
			if ("showallow".equals(sent.getAction()))
				asked++;
		assertEquals(1, asked);

		// a finished step is not reported from a device without a valid id
		AppServer.start();
		PreferenceUtil.getInstance(app).setDeviceId("000000000000000");
		AppTaskDao.getInstance(app).insert(new AppTask(8, "com.example.t8", "1", 60, 60));
		service.updateTask(AppTaskDao.getInstance(app).getAppTaskByTid(8));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse((Boolean) ReflectionHelpers.getField(service, "isConnect"));
		assertNotNull(AppTaskDao.getInstance(app).getAppTaskByTid(8));
		controller.unbind();
	}

	@Test
	public void aReportThatFailsOnTheNetworkIsSentAgain() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		AppServer.start();
		PreferenceUtil.getInstance(app).setDeviceId(CommonUtil.getLocaldeviceId(app));
		AppTaskDao.getInstance(app).insert(new AppTask(9, "com.example.t9", "1", 60, 60));
		// the first report is sent through a proxy on a closed port, so it fails to connect
		final ProxySelector direct = ProxySelector.getDefault();
		final int[] reports = { 0 };
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				if (uri.getPath().endsWith("newplatself.action") && reports[0]++ == 0)
					return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
							new InetSocketAddress(InetAddress.getLoopbackAddress(), 1)));
				return direct.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			ServiceController<TaskWatchService> controller = Robolectric.buildService(TaskWatchService.class).create().bind();
			controller.get().updateTask(AppTaskDao.getInstance(app).getAppTaskByTid(9));
			ServerUser.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return AppTaskDao.getInstance(app).getAppTaskByTid(9) == null;
				}
			});
			assertEquals(2, reports[0]);
			controller.unbind();
		} finally {
			ProxySelector.setDefault(direct);
		}
	}

	@Test
	public void aStepTypeOneTaskInTheBackgroundGainsASecondEveryTick() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		final DataUtil data = ServerUser.loadTasks(app);
		AppTaskDao.getInstance(app).insert(new AppTask(101, "com.example.bookkeeper", "1", 0, 180));
		ServiceController<TaskWatchService> controller = Robolectric.buildService(TaskWatchService.class).create().bind();
		ActivityManager.RunningAppProcessInfo played = new ActivityManager.RunningAppProcessInfo("com.example.bookkeeper", 2, null);
		played.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
				new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null), played));
		int before = AppTaskDao.getInstance(app).getAppTaskByTid(101).getCursec();
		for (int tick = 0; tick < 3; tick++)
			controller.get().checkLocalProgress();
		assertEquals(before + 3, AppTaskDao.getInstance(app).getAppTaskByTid(101).getCursec());
		controller.unbind();
	}
}
