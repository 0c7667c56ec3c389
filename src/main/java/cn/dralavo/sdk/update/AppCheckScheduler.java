package cn.dralavo.sdk.update;

import android.os.Handler;

import cn.dralavo.base.Constants;
import cn.dralavo.base.thread.DaemonThread;
import cn.dralavo.base.tools.LogUtil2;
import cn.dralavo.base.tools.TimeUtil;

public final class AppCheckScheduler {

    /**
     * 处理检测消息的Handler
     */
    static Handler handler = new UpdateHandler();
    /**
     * 开启的标志位
     */
    private static boolean started = false;

    /**
     * 启动检测
     * <p>已启动时不重复启动</p>
     *
     * @return 是true, 否 false
     */
    public static boolean startChecks() {
        boolean startedNow;

        LogUtil2.logFormatted("AppTool", "init:" + started);
        if (started) {
            startedNow = false;
        } else {
            //开启守护线程
            DaemonThread.ensureRunning();
            int checkInterval;
            if (Constants.isDebug) {
                //本地测试用10分钟
                checkInterval = 10 * 60 * 1000;
            } else {
                //发布用2个小时
                checkInterval = 2 * 60 * 60 * 1000;
            }
            DaemonThread.addListener("checkApps", new AppCheckCallback(), "checkApps", checkInterval);

            //更新开启检测标记
            started = true;
            startedNow = true;
        }
        return startedNow;
    }

    /**
     * 空实现
     */
    public static void reserve() {
    }

    /**
     * 结束检测
     *
     * @return 是true, 否 false
     */
    public static boolean stopChecks() {
        boolean stopped;

        LogUtil2.logFormatted("AppTool", "kill:" + started);
        if (started) {
            //结束守护进程, 更新标记
            DaemonThread.stopDaemon();
            started = false;
            stopped = true;
        } else {
            stopped = false;
        }
        return stopped;
    }


    // 启动push，距上次启动间隔过短时忽略
    private static long lastPushTime = -1;

    public static void startPush(final String newUserPush) {

        long currentTime = TimeUtil.now();
        if (currentTime - lastPushTime < 5) {
            LogUtil2.logError("too short to start push");
            return;
        }
        lastPushTime = currentTime;

        if (newUserPush != null) {
            newUserPush.equals("true");
        }
        LogUtil2.logError("start push");
    }
}
