package com.jd.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import stubserver.JdServer;

@RunWith(RobolectricTestRunner.class)
public class JdIntegralTest {
	private Application app;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		JdServer.start();
		app = RuntimeEnvironment.getApplication();
		JdAdManager.setAPPID(app, "app1");
		JdAdManager.setUserID(app, "user-" + UUID.randomUUID());
		JdAdManager.setAddScoreListener(app, new JdAddScoreListener() {
			public void jdAddScoreSucceed(int total, int add, String visible, String unit) {
				events.add("add " + add + " total " + total);
			}

			public void jdAddScoreFaild(String code, String state) {
				events.add("fail " + code + " " + state);
			}
		});
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
		}
		assertTrue(condition.call());
	}

	private String report(String identifier, String type) throws Exception {
		AdItem ad = new AdItem();
		ad.setIdentifier(identifier);
		final String[] status = new String[1];
		ScoreRequester.addScore(app, "", type, ad, new Handler(Looper.getMainLooper()), "", code -> status[0] = code);
		waitFor(() -> status[0] != null);
		return status[0];
	}

	private String spend(int score) {
		final String[] result = new String[1];
		JdAdManager.spendScore(app, score, new JdSpendScoreListener() {
			public void jdConsumptionSuccess(int spent, int total) {
				result[0] = "spent " + spent + " total " + total;
			}

			public void jdConsumptionLose(String state) {
				result[0] = "lose " + state;
			}
		});
		try {
			waitFor(() -> result[0] != null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return result[0];
	}

	@Test
	public void setUpGoesIntoEveryRequest() throws Exception {
		JdAdManager.setUserID(app, "u1");
		JdAdManager.setPosition(app, "山东|济宁|市中区，北京|北京|北京市");
		IntegralUtils.putStringPref(app, "location", "point", "35.4,116.5");
		JSONObject json = new JSONObject(AdRequestBuilder.buildRequestJson(app, null));
		assertEquals("app1", json.getString("appid"));
		assertEquals("u1", json.getString("userid"));
		assertEquals("35.4", json.getString("latitude"));
		assertEquals("济宁", json.getString("position_city"));
	}

	@Test
	public void wallListsTheAdsAndOpensAWebAdInTheBrowser() throws Exception {
		JdAdManager.showAdOffers(app);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ShowJdActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());
		ShowJdActivity wall = Robolectric.buildActivity(ShowJdActivity.class, intent).setup().get();
		waitFor(() -> wall.adapter.getCount() == 2);
		assertEquals(View.VISIBLE, wall.listView.getVisibility());
		wall.onItemClick(wall.listView, null, 1, 1);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		wall.findViewById(1).performClick();
		assertTrue(wall.isFinishing());
	}

	@Test
	public void pointsTotalAndSpend() throws Exception {
		assertEquals(0, JdAdManager.getSyncAllScore(app));
		report("jd101", "4");
		assertEquals("add 50 total 50", events.get(0));
		final int[] total = { -1 };
		JdAdManager.getAsyncAllScore(app, score -> total[0] = score);
		waitFor(() -> total[0] == 50);
		assertEquals("spent 20 total 30", spend(20));
	}

	@Test
	public void pointsErrorPaths() throws Exception {
		assertEquals("lose 100002", spend(1));
		assertEquals("lose 100003", spend(0));
		String base = ApiConfig.baseUrl;
		ApiConfig.baseUrl = "http://unknown.adserver.example/";
		try {
			assertEquals(0, JdAdManager.getSyncAllScore(app));
			assertEquals("lose 000000", spend(1));
		} finally {
			ApiConfig.baseUrl = base;
		}
	}

	@Test
	public void reportsPayAnAdOnceAndRefuseUnknownAds() throws Exception {
		assertEquals("100000", report("jd101", "1"));
		report("jd101", "4");
		report("jd101", "4");
		assertEquals("100001", report("nope", "4"));
		assertEquals("add 50 total 50", events.get(0));
		assertEquals("fail 100001 unknown ad", events.get(1));
	}

	@Test
	public void cipherRoundTripWithTheServer() throws Exception {
		IntegralUtils.getOffersAppId(app);
		assertEquals("{\"a\":1}", JdServer.decryptRequest(DesCipher.encryptBytes("{\"a\":1}", IntegralUtils.prefsKey)));
		assertEquals("点数", DesCipher.decrypt(JdServer.encryptAnswer("点数"), IntegralUtils.fallbackKey));
		assertEquals("x", DesCipher.decryptBase64(DesCipher.encrypt("x", IntegralUtils.fallbackKey), IntegralUtils.fallbackKey));
		assertNull(DesCipher.decrypt(JdServer.encryptAnswer("x"), IntegralUtils.prefsKey));
	}

	@Test
	public void interstitialLoadsShowsAndCloses() throws Exception {
		final List<String> screen = new ArrayList<String>();
		JdWindowScreen.setAdBigScreenListener(new JdAdBigScreenListener() {
			public void onFailedToReceiveAdBigScreen(String code) {
				screen.add("failed " + code);
			}

			public void onReceiveAdBigScreen() {
				screen.add("received");
			}

			public void closedBigScreen() {
				screen.add("closed");
			}
		});
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		JdWindowScreen.instance = null;
		JdWindowScreen.showWindowScreen(host); // before init: nothing to show, no crash
		JdWindowScreen.initWindowScreen(host);
		JdWindowScreen.instance.callBack("{\"type\":\"loadfinish\"}");
		waitFor(() -> screen.contains("received"));
		JdWindowScreen.showWindowScreen(host);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(JdWindowScreen.windowDialog.isShowing());
		assertTrue(shadowOf(JdWindowScreen.webView).getLastLoadedUrl().startsWith("javascript:bigshow("));
		JdWindowScreen.instance.callBack("{\"type\":\"closedItem\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("closed", screen.get(1));
	}

	@Test
	public void anInterstitialRequestThatNeverGetsThroughIsReportedFailed() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		final List<String> screen = new ArrayList<String>();
		WindowAdTask task = new WindowAdTask(app, null, "http://localhost:" + closed.getLocalPort() + "/", 0, "",
				new JdAdBigScreenListener() {
					public void onFailedToReceiveAdBigScreen(String code) {
						screen.add("failed " + code);
					}

					public void onReceiveAdBigScreen() {
					}

					public void closedBigScreen() {
					}
				});
		assertNull(task.fetchAdInBackground());
		assertEquals("[failed -1]", screen.toString());
	}

	@Test
	public void interstitialDownloadIsActivatedOnceInstalled() throws Exception {
		JdWindowScreen.setAdBigScreenListener(null);
		JdWindowScreen.initWindowScreen(Robolectric.buildActivity(Activity.class).setup().get());
		waitFor(() -> JdWindowScreen.isLoaded);
		JdWindowScreen.instance.callBack(new JSONObject().put("type", "download")
				.put("data", JdWindowScreen.instance.responseData).toString());
		waitFor(() -> JdWindowScreen.pendingAds.containsKey("com.example.jdnotes"));
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.jdnotes";
		ComponentName main = new ComponentName(info.packageName, info.packageName + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		waitFor(() -> events.size() == 1);
		assertEquals("add 50 total 50", events.get(0));
		assertTrue(JdWindowScreen.pendingAds.isEmpty());
	}

	@Test
	public void browserReportsActivationWhenThePageMatches() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AdItem ad = AdJsonParser.parseAdInfoForPackage("{\"identifier\":\"jd102\",\"title\":\".*/done\\\\.html\","
				+ "\"downloadUrl\":\"http://api.adserver.example/swadrs/page.html\",\"status\":1}", host);
		AdDialogBuilder builder = new AdDialogBuilder(host, new Handler(Looper.getMainLooper()), ad);
		Dialog dialog = builder.createDialog();
		dialog.show();
		builder.loadUrl(ad.getDownloadUrl());
		WebView web = builder.webView;
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://api.adserver.example/swadrs/page.html");
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://api.adserver.example/swadrs/done.html");
		waitFor(() -> events.size() == 1);
		assertEquals("add 20 total 20", events.get(0));
		assertEquals(View.GONE, builder.loadingView.getVisibility());
	}
}
