package cn.dralavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.dralavo.base.callback.ProgressListener;
import cn.dralavo.base.file.FileHelper;
import cn.dralavo.base.file.FileUtils2;
import cn.dralavo.base.file.TextEncoder;
import cn.dralavo.base.http.HttpHelper;
import cn.dralavo.base.request.RequestListener;
import cn.dralavo.base.request.param.ApiException;
import cn.dralavo.base.tools.DeviceIdTool;
import cn.dralavo.manage.ASO;
import cn.dralavo.manage.ASODataListerner;
import cn.dralavo.manage.ASOLoadListener;
import cn.dralavo.sdk.SiteConfig;
import cn.dralavo.sdk.SiteParams;
import cn.dralavo.sdk.activity.SettingActivity;
import cn.dralavo.sdk.activity.WebShowActivity;
import cn.dralavo.sdk.api.ClientApi;
import cn.dralavo.sdk.params.NullRequest;
import cn.dralavo.sdk.params.ScoreQuery;
import cn.dralavo.sdk.service.ClientService;
import cn.dralavo.sdk.webview.WebJsBridge;
import stubserver.AsoServer;

@RunWith(RobolectricTestRunner.class)
public class AsoTest {
	private Application app;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		AsoServer.start();
		app = RuntimeEnvironment.getApplication();
		ASO.getInstance().createApplication(app);
	}

	@After
	public void tearDown() {
		ASO.getInstance().terminateApplication(app);
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(condition.call());
	}

	void init(String siteId, String secret) throws Exception {
		ASO.getInstance().init("", siteId, secret, new ASOLoadListener() {
			public void onStart() {
				events.add("start");
			}

			public void onLoading() {
				events.add("loading");
			}

			public void onSuccess() {
				events.add("success");
			}

			public void onFail(String msg) {
				events.add("fail " + msg);
			}
		});
		waitFor(() -> events.size() >= 3);
	}

	Object score(String call, int amount) throws Exception {
		final Object[] result = new Object[1];
		ASODataListerner listener = t -> result[0] = t[0];
		if (call.equals("get")) {
			ASO.getInstance().getScore(listener);
		} else if (call.equals("add")) {
			ASO.getInstance().addScore(amount, "task", listener);
		} else {
			ASO.getInstance().subtractScore(amount, listener);
		}
		waitFor(() -> result[0] != null);
		return result[0];
	}

	@Test
	public void initSavesTheSiteAndSessionAndStartsTheService() throws Exception {
		init("demo-site", "demo-secret");
		assertEquals("[start, loading, success]", events.toString());
		assertEquals("demo-site", SiteConfig.getSiteId());
		assertEquals("demo-secret", SiteConfig.getSiteSecret());
		assertEquals("积分墙", SiteConfig.getSiteName(false));
		assertNotNull(SiteConfig.getPid());
		assertNotNull(SiteConfig.getToken());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ClientService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void theDomainGivenToInitIsTheSitesDefaultDomain() {
		ASO.getInstance().init("http://pages.dralavo.example", "demo-site", "demo-secret", null);
		try {
			assertEquals("http://pages.dralavo.example", SiteParams.getDefaultSiteDomain());
		} finally {
			SiteConfig.defaultSiteDomain = null;
		}
	}

	@Test
	public void theLedgerAddsAndSubtractsOnTheServer() throws Exception {
		init("demo-site", "demo-secret");
		long start = ((Number) score("get", 0)).longValue();
		assertEquals(start + 50, ((Number) score("add", 50)).longValue());
		assertEquals(start + 30, ((Number) score("subtract", 20)).longValue());
		assertEquals(start + 30, ((Number) score("get", 0)).longValue());
		assertEquals("errorscore too low", score("subtract", (int) start + 31));
	}

	@Test
	public void showOpensThePageWithItsShareBridge() throws Exception {
		init("demo-site", "demo-secret");
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		ASO.getInstance().show(caller);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(WebShowActivity.class.getName(), intent.getComponent().getClassName());
		String url = intent.getStringExtra("url");
		assertTrue(url, url.startsWith("http://aso.dralavo.example/page/" + SiteConfig.getPid()));

		WebShowActivity page = Robolectric.buildActivity(WebShowActivity.class, intent).setup().get();
		WebView webView = (WebView) findWebView(page);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		android.view.View refresh = ScreensTest.find(page.getWindow().getDecorView(), "刷新一次");
		assertEquals(android.view.View.GONE, ((android.view.View) refresh.getParent()).getVisibility());
		shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "unreachable", url);
		assertEquals(android.view.View.VISIBLE, ((android.view.View) refresh.getParent()).getVisibility());
		refresh.performClick();
		assertEquals(android.view.View.GONE, ((android.view.View) refresh.getParent()).getVisibility());
		assertEquals(1, shadowOf(webView).getReloadInvocations());
		final List<Object> shared = new ArrayList<Object>();
		ASO.getInstance().setShareListener((title, desc, link, imgUrl, channel, activity, view) -> {
			shared.add(title + " " + link + " " + channel);
			shared.add(activity);
			shared.add(view);
		});
		((WebJsBridge) shadowOf(webView).getJavascriptInterface("WebJsBridge")).onClickShare("t", "d", url, "", "wechat");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("t " + url + " wechat", shared.get(0));
		assertEquals(page, shared.get(1));
		assertEquals(webView, shared.get(2));

		shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
				"http://aso.dralavo.example/download/logo.png"));
		ContextMenuBuilder menu = new ContextMenuBuilder(page);
		page.onCreateContextMenu(menu, webView, null);
		assertEquals("保存图片", menu.getItem(0).getTitle());
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到"));
		File saved = new File(FileUtils2.getExternalAppDir() + "images/" + FileHelper.toCacheName("http://aso.dralavo.example/download/logo.png") + ".png");
		assertEquals("download of /download/logo.png", new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));
	}


	@Test
	public void cookiesToClearAtFinishOutliveAStopAndGoAtFinish() {
		String site = "http://aso.dralavo.example";
		CookieManager.getInstance().setCookie(site, "session=1");
		ActivityController<WebShowActivity> page = Robolectric.buildActivity(WebShowActivity.class,
				new Intent(app, WebShowActivity.class).putExtra("url", site + "/page/1")
						.putExtra("clearcookiewhenfinish", true)).setup();
		page.pause().stop();
		assertEquals("session=1", CookieManager.getInstance().getCookie(site));
		page.restart().start().resume();
		page.get().finish();
		page.pause().stop();
		assertNull(CookieManager.getInstance().getCookie(site));
	}

	@Test
	public void theCheckAppsTimerReportsTheInstalledApps() throws Exception {
		init("demo-site", "demo-secret");
		ASO.getInstance().terminateApplication(app);
		AsoServer.appReports.clear();
		ASO.getInstance().createApplication(app);
		waitFor(() -> !AsoServer.appReports.isEmpty());
		Map<String, String> report = AsoServer.appReports.values().iterator().next();
		assertEquals("2", report.get("appsType"));
		assertTrue(report.get("installedAppsCurrent"), report.get("installedAppsCurrent").contains(app.getPackageName()));
	}

	@Test
	public void everyCallCarriesTheDeviceInfoAndTheStoredSettings() throws Exception {
		AsoServer.appReports.clear();
		init("demo-site", "demo-secret");
		String deviceId = DeviceIdTool.getDeviceId2(app);
		waitFor(() -> AsoServer.appReports.containsKey(deviceId));
		Map<String, String> report = AsoServer.appReports.get(deviceId);
		assertNotNull(report.get("is_jail_broken"));
		assertEquals(app.getPackageName(), report.get("bundle_id"));
		assertEquals("demo-site", report.get("site_id"));
		assertEquals("jifenqiang", report.get("sub_system"));
		assertEquals("积分墙", app.getSharedPreferences("myaccounts", 0).getString("site_name", null));
	}

	@Test
	public void thePlaceholderWifiMacIsNotUsedAsTheDeviceId() throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("02:00:00:00:00:00");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		app.getSharedPreferences("device_info", Context.MODE_PRIVATE).edit().clear().commit();
		String deviceId = DeviceIdTool.getDeviceId2(app);
		assertNotEquals(TextEncoder.encode("02:00:00:00:00:00"), deviceId);
		assertEquals(deviceId, DeviceIdTool.getDeviceId2(app));
	}

	@Test
	public void multipartUploadReportsItsProgress() throws Exception {
		File file = new File(app.getCacheDir(), "upload.txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[20000]);
		out.close();
		final List<int[]> progress = new ArrayList<int[]>();
		Bundle fields = new Bundle();
		fields.putString("site_id", "demo-site");
		fields.putString("-readtimeout", "not sent");
		String answer = HttpHelper.postMultipart("http://aso.dralavo.example/client/init", fields,
				Collections.singletonMap("file", file), new ProgressListener() {
					public void onProgress(int done, int max) {
						progress.add(new int[] {done, max});
					}
				});
		assertTrue(answer, answer.contains("\"errmsg\":\"bad signature\""));
		int[] last = progress.get(progress.size() - 1);
		assertTrue(last[1] > 20000);
		assertEquals(last[1], last[0]);
	}

	@Test
	public void settingsCheckTheVersionAndDownloadTheUpdate() throws Exception {
		init("demo-site", "demo-secret");
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		SettingActivity.start(caller, null);
		Intent intent = shadowOf(caller).getNextStartedActivity();
		Activity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		waitFor(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("当前版本"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前版本:1.0.0,最新版本:1.0.1。", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent install = shadowOf(settings).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("download of /download/app.apk", new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void signingUsesTheSiteSecretAndTheSessionToken() throws Exception {
		init("demo-site", "wrong-secret");
		assertEquals("fail errorCode401errorMsgbad signature", events.get(2));
		events.clear();
		init("demo-site", "demo-secret");
		SiteConfig.savePidAndToken(SiteConfig.getPid(), "stale-token");
		assertEquals(401, scoreError());
		SiteConfig.savePidAndToken("", null);
		assertEquals(-205, scoreError());
	}

	int scoreError() throws Exception {
		final int[] code = new int[1];
		ClientApi.getScore(new NullRequest(), new RequestListener<ScoreQuery>() {
			public void onFault(Throwable e) {
				code[0] = 1;
			}

			public void onAPIError(ApiException e) {
				code[0] = e.getCode();
			}

			public void onComplete(ScoreQuery response) {
				code[0] = 2;
			}
		});
		waitFor(() -> code[0] != 0);
		return code[0];
	}

	@Test
	public void theEnvelopeRejectsErrorsAndUnknownVersions() throws Exception {
		ScoreQuery answer = new ScoreQuery();
		answer.parseResponse("callback({\"version\":1,\"errcode\":0,\"data\":{\"score\":7}});");
		assertEquals(7, answer.score);
		String[][] cases = {{"", "-201"}, {"oops", "-204"}, {"{\"version\":2,\"data\":{}}", "-202"},
				{"{\"errcode\":0,\"errmsg\":\"no\"}", "0 no"}, {"{\"errcode\":5}", "5 null"}};
		for (String[] c : cases) {
			try {
				new ScoreQuery().parseResponse(c[0]);
				throw new AssertionError(c[0]);
			} catch (ApiException e) {
				String got = e.getCode() + (c[1].contains(" ") ? " " + e.getErrorMessage() : "");
				assertEquals(c[1], got);
			}
		}
		ScoreQuery noData = new ScoreQuery();
		noData.parseResponse("{\"version\":1}");
		assertEquals(0, noData.score);
	}

	static Object findWebView(Activity activity) {
		List<android.view.View> views = new ArrayList<android.view.View>();
		views.add(activity.getWindow().getDecorView());
		for (int i = 0; i < views.size(); i++) {
			if (views.get(i) instanceof WebView) {
				return views.get(i);
			}
			if (views.get(i) instanceof android.view.ViewGroup) {
				android.view.ViewGroup group = (android.view.ViewGroup) views.get(i);
				for (int k = 0; k < group.getChildCount(); k++) {
					views.add(group.getChildAt(k));
				}
			}
		}
		return null;
	}
}
