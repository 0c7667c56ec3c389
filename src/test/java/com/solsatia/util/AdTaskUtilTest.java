/*
 * Starts a usage task for an app with only 700 ms of recorded foreground time. A second start with
 * the same ad and key arguments keeps the first thread, which is stored in runningTasks under
 * "101-1". The thread then ends on its own, removes its entry and sends the Handler nothing,
 * leaving only toasts.
 */
package com.solsatia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdTaskUtilTest {

    @Test
    public void shortUseIsNeverReportedAndTheTaskGivesUpOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // 700 ms of foreground use in the last minute, too little for the task's required time.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName("com.example.notes").setTotalTimeInForeground(700)
                        .setFirstTimeStamp(now - 60000).setLastTimeStamp(now).build());
        final List<Integer> told = new ArrayList<Integer>();
        Handler listener = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                told.add(msg.what);
            }
        };
        AdTaskUtil tasks = new AdTaskUtil();
        tasks.startTask(app, listener, "Notes", "com.example.notes", 1, 101, 1);
        Thread running = (Thread) AdTaskUtil.runningTasks.get("101-1");
        // Same arguments, so the same key; the identity check shows no second thread replaced the
        // first.
        tasks.startTask(app, listener, "Notes", "com.example.notes", 1, 101, 1);
        assertTrue(running == AdTaskUtil.runningTasks.get("101-1"));
        // Bounded join: the task must give up by itself within 10 s.
        running.join(10000);
        assertFalse(running.isAlive());
        assertFalse(AdTaskUtil.runningTasks.containsKey("101-1"));
        // Runs any messages posted to the main looper, so an empty list means the thread sent
        // none.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(told.isEmpty());
        // the hint at the start and one for the interrupted use
        assertEquals(2, ShadowToast.shownToastCount());
        // The latest toast is the minimum-use hint.
        assertEquals("打开使用0分钟以上才可以获得奖励哦！", ShadowToast.getTextOfLatestToast());
    }
}
