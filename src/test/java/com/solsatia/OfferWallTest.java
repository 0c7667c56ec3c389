package com.solsatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.elnera.ServerUser;
import com.elnera.libao.R;
import com.elnera.model.DataTask;
import com.elnera.model.HomeItem;
import com.elnera.ui.MainActivity;
import com.elnera.ui.WallActivity;
import com.elnera.util.OfferWallUtil;
import com.elnera.util.PreferenceUtil;
import com.solsatia.download.DownloadDbHelper;
import com.solsatia.download.DownloadTask;
import com.solsatia.request.RequestHelper;
import com.solsatia.util.AndroidUtil;
import com.solsatia.util.JavascriptBridge;
import com.solsatia.util.TaskPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import stubserver.WallReportServer;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
    private Application app;
    private Activity host;

    @Before
    public void setUp() {
        WallReportServer.start();
        // the SDK's singletons keep the first context of the process
        ReflectionHelpers.setStaticField(OfferWallUtil.class, "mOfferWallUtil", null);
        ReflectionHelpers.setStaticField(YoManage.class, "instance", null);
        ReflectionHelpers.setStaticField(DownloadDbHelper.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    private void openWall() throws Exception {
        PreferenceUtil.getInstance(host).setUid("u42");
        OfferWallUtil.getInstance(host).showOffer(OfferWallUtil.TAG_JUYOU);
        waitFor(() -> TaskPrefs.getUid() > 0);
    }

    private YoA startWall() throws Exception {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        openWall();
        return Robolectric.buildActivity(YoA.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showOfferStartsServiceAndWallForTheUser() throws Exception {
        openWall();
        assertEquals(YoS.class.getName(), shadowOf(host).getNextStartedService().getComponent().getClassName());
        assertEquals(YoA.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals("u42", TaskPrefs.getUserId());
    }

    @Test
    public void pointsAreRewardedSpentAndRead() throws Exception {
        openWall();
        final int[] total = { -1 };
        final boolean[] ok = new boolean[1];
        PointListener listener = new Results() {
            @Override public void getPointResult(boolean success, int totalPoints) { ok[0] = success; total[0] = totalPoints; }
            @Override public void consumePointResult(boolean success, int totalPoints) { ok[0] = success; total[0] = totalPoints; }
            @Override public void rewardPointResult(boolean success, int totalPoints) { ok[0] = success; total[0] = totalPoints; }
        };
        YoManage.getPoints(listener);
        waitFor(() -> total[0] >= 0 && ok[0]);
        final int before = total[0];
        YoManage.rewardPoints(10, listener);
        waitFor(() -> total[0] == before + 10 && ok[0]);
        YoManage.consumePoints(4, listener);
        waitFor(() -> total[0] == before + 6 && ok[0]);
        total[0] = -1;
        YoManage.consumePoints(100000, listener);
        waitFor(() -> total[0] == before + 6 && !ok[0]);
    }

    @Test
    public void wallLoadsTheAdPageOfTheUser() throws Exception {
        final YoA wall = startWall();
        waitFor(() -> shadowOf(wall.webView).getLastLoadedUrl() != null);
        String url = shadowOf(wall.webView).getLastLoadedUrl();
        assertEquals(AndroidUtil.buildAdUrl(wall), url);
        assertTrue(url.contains("m=adList&adType=1") && url.contains("uid=" + TaskPrefs.getUid()));
        assertTrue(shadowOf(wall.webView).getJavascriptInterface("call") instanceof JavascriptBridge);
    }

    @Test
    public void linksToOtherSitesLeaveTheWallForTheBrowser() throws Exception {
        YoA wall = startWall();
        shadowOf(wall.webView).getWebViewClient().shouldOverrideUrlLoading(wall.webView, "http://news.example/story");
        assertEquals("http://news.example/story", shadowOf(wall).getNextStartedActivity().getDataString());
        String nextPage = AndroidUtil.buildAdUrl(wall) + "&page=2";
        shadowOf(wall.webView).getWebViewClient().shouldOverrideUrlLoading(wall.webView, nextPage);
        assertEquals(nextPage, shadowOf(wall.webView).getLastLoadedUrl());
    }

    @Test
    public void everyFailedCompletionReportIsKeptForTheResend() {
        TaskPrefs.init(app);
        ReflectionHelpers.setStaticField(RequestHelper.class, "RETRY_DELAY_MS", 0);
        try {
            // no user signed up: the report server refuses both
            RequestHelper.reportAdStatus(null, 101, 1, 2);
            RequestHelper.reportAdStatus(null, 102, 1, 2);
        } finally {
            ReflectionHelpers.setStaticField(RequestHelper.class, "RETRY_DELAY_MS", 6000);
        }
        String stored = TaskPrefs.getReportTaskSetp();
        assertTrue(stored, stored.contains("\"ad_id\":101") && stored.contains("\"ad_id\":102"));
    }

    @Test
    public void reminderOpensUsageAccessAndUploadsAppsOnceGranted() throws Exception {
        final YoA wall = startWall();
        assertTrue(wall.tipDialog.isShowing());
        findButton(wall.tipDialog.getWindow().getDecorView(), "现在去设置").performClick();
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS",
                shadowOf(wall).getNextStartedActivityForResult().intent.getAction());
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(wall).receiveResult(new Intent("android.settings.USAGE_ACCESS_SETTINGS"), Activity.RESULT_CANCELED, null);
        assertFalse(wall.tipDialog.isShowing());
        waitFor(() -> TaskPrefs.isAppReported(app.getPackageName()));
    }

    @Test
    public void anAppNotFromTheWallIsReportedInstalled() throws Exception {
        openWall();
        installApp("com.example.calc");
        Robolectric.buildService(YoS.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.calc")));
        waitFor(() -> TaskPrefs.isAppReported("com.example.calc"));
        assertFalse(shadowOf(app).getBroadcastIntents().stream().anyMatch(sent -> "refreshPage".equals(sent.getAction())));
    }

    @Test
    public void adAppDownloadedFromTheWallIsInstalledAndReportedActive() throws Exception {
        ServerUser.signUp(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.homegrid);
        shadowOf(grid).performItemClick(position(grid, item -> ((HomeItem) item).getImgres() == R.drawable.homepage_menu_icon2));
        WallActivity walls = Robolectric.buildActivity(WallActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        walls.findViewById(R.id.load_btn).performClick();
        ListView list = (ListView) walls.findViewById(R.id.tasklv);
        Predicate<Object> juyou = task -> ((DataTask) task).getId() == OfferWallUtil.TAG_JUYOU;
        waitFor(() -> position(list, juyou) >= 0);
        shadowOf(list).performItemClick(position(list, juyou));
        YoA wall = Robolectric.buildActivity(YoA.class, shadowOf(walls).getNextStartedActivity()).setup().get();
        waitFor(() -> TaskPrefs.getUid() > 0);
        ((JavascriptBridge) shadowOf(wall.webView).getJavascriptInterface("call"))
                .downloadApp("Weather", "com.example.weather", "http://wall.adserver.example/apk/102", 102);
        Callable<Intent> installs = () -> shadowOf(app).getAllStartedServices().stream()
                .filter(started -> started.getIntExtra("command", 0) == 1).findFirst().orElse(null);
        waitFor(() -> installs.call() != null);
        Intent install = installs.call();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getNotification(102) != null);
        File apk = new File(install.getStringExtra("installFilePath"));
        assertEquals(apk.length(), DownloadDbHelper.getInstance(app).getFinishedByAdId(102).getFileSize());
        Robolectric.buildService(YoS.class, install).create().startCommand(0, 1);
        assertEquals(Uri.fromFile(apk), shadowOf(app).getNextStartedActivity().getData());
        assertEquals(null, shadowOf(nm).getNotification(102));
        wall.webView.loadUrl("about:blank");
        installApp("com.example.weather");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.weather")));
        waitFor(() -> WallReportServer.isActive(TaskPrefs.getUid(), 102));
        // the open page is reloaded once the report is out, and now offers the app's task
        waitFor(() -> AndroidUtil.buildAdUrl(wall).equals(shadowOf(wall.webView).getLastLoadedUrl()));
        try (InputStream page = new URL(AndroidUtil.buildAdUrl(wall)).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Use 120s"));
        }
    }

    private static int position(AdapterView<?> view, Predicate<Object> item) {
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (item.test(view.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void downloadRowsAreKeptPerAd() {
        DownloadDbHelper db = DownloadDbHelper.getInstance(app);
        for (int thread = 0; thread < 2; thread++) {
            DownloadTask part = new DownloadTask();
            part.setTaskId(7);
            part.setThreadId(thread);
            part.setTag("com.example.notes");
            db.insertDownload(part);
        }
        db.updateThreadProgress(7, 1, 500, 1);
        List<DownloadTask> parts = db.getDownloadsByAdId(7);
        assertEquals(2, parts.size());
        assertEquals(500, parts.get(1).getDownloadedSize());
        assertEquals(1, db.getDownloadsGroupedByAdId().size());
        db.deleteDownloadsByAdId(7);
        assertEquals(0, db.getDownloadsByAdId(7).size());
    }

    @Test
    public void usingAnAdvertisedAppEarnsItsPoints() throws Exception {
        final YoA wall = startWall();
        final int[] earned = new int[2];
        YoManage.setGivePointListener(new Results() {
            @Override public void givePointResult(int adId, int point) { earned[0] = adId; earned[1] = point; }
        });
        installApp("com.example.notes");
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.notes").setTotalTimeInForeground(90000)
                .setFirstTimeStamp(now - 60000).setLastTimeStamp(now).build());
        ((JavascriptBridge) shadowOf(wall.webView).getJavascriptInterface("call"))
                .startTask("Notes", "com.example.notes", 60, 101, 1);
        waitFor(() -> earned[0] == 101);
        assertEquals(30, earned[1]);
        assertEquals("已经完成使用时长", ShadowToast.getTextOfLatestToast());
    }

    private void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.1";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static class Results implements PointListener {
        @Override public void givePointResult(int adId, int point) {}
        @Override public void getPointResult(boolean success, int totalPoints) {}
        @Override public void consumePointResult(boolean success, int totalPoints) {}
        @Override public void rewardPointResult(boolean success, int totalPoints) {}
    }
}
