/*
 * Keeps app-wide state for the process. On creation it stores itself in a static field for
 * getInstance, creates the static activity list, reads the version name, then sets up the ASO SDK
 * and xUtils. Activities register and unregister through addActivity and removeActivity, so
 * finishActivity can save an end time, finish each of them and kill the process. checkIfReload
 * remembers when it was last called and, once a calendar day has passed, broadcasts two refresh
 * actions; daysOfTwo supplies the day count.
 */
package com.elnera.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import cn.dralavo.base.tools.SystemUtil;
import cn.dralavo.manage.ASO;
import cn.dralavo.manage.ASOShareListener;
import cn.dralavo.sdk.SiteParams;

import com.umeng.analytics.MobclickAgent;
import com.elnera.util.CommonUtil;
import com.elnera.util.ImageLoaderUtil;
import com.elnera.util.LogUtil;
import com.elnera.util.PreferenceUtil;
import com.elnera.util.ShareUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

import org.xutils.x;

public class MyApplication extends Application {

    public String version;
    private Activity activity;
    /**
     * Time of the last checkIfReload call; it is null until the first call, so that first call
     * never triggers a reload.
     */
    private Date openAppDate = null;
    public int WHAT_SDK = 0;
    public String taskId = "";
    public boolean hasdonepack = false;
    public boolean isShowNewTask = true;
    public boolean isinvited = false;
    public int type = 1;
    public boolean ifShowMoney = true;
    public boolean ifSendBoolean = false;

    public boolean isStartStatistics = false;

    private static MyApplication mApplication; //单例模式
    /**
     * Assigned only in onCreate, so it is null before the application has been created.
     */
    private static LinkedList<Activity> activityList; //activity管理


    @Override public void onCreate() {
        super.onCreate();

        mApplication = this;
        activityList = new LinkedList<>();
        version = CommonUtil.getVersionName(this);

        initSDK();
        initXUtil();
    }

    /**
     * 初始化sdk
     */
    private void initSDK() {
        ASO.getInstance().createApplication(getApplicationContext());
        // The site's id and secret are the manifest's meta-data "site_id" and "site_secret".
        ASO.getInstance().init("", SiteParams.getSiteId(this), SystemUtil.getMetaValue(this, "site_secret"), null);
        // The SDK's page hands its share button to the app's share board.
        ASO.getInstance().setShareListener(new ASOShareListener() {
            @Override
            public void onClickShare(String title, String desc, String link, String imgUrl, String channel,
                    Activity activity, WebView webview) {
                new ShareUtil(activity, title, desc, imgUrl, link).show();
            }
        });
        // Set once the SDK and its share listener have been configured.
        ShareUtil.IF_INIT = true;
    }

    private void initXUtil() {
        x.Ext.init(this);
        x.Ext.setDebug(LogUtil.isDebug); // 是否输出debug日志
    }

    @Override
    public void onTerminate() {
        // Teardown stops image loading and shuts the SDK down before the framework's own
        // onTerminate runs.
        ImageLoaderUtil.stopload(mApplication);
        ASO.getInstance().terminateApplication(getApplicationContext());
        super.onTerminate();
    }

    /**
     * 跨天刷新展示数据.
     */
    public boolean checkIfReload() {
        boolean isneed = false;
        // daysOfTwo counts calendar days, not 24-hour spans, so 23:50 one day to 00:10 the next
        // gives 1 and triggers the reload.
        if (openAppDate != null && daysOfTwo(openAppDate, new Date()) > 0) {
            isneed = true;
            // One Intent is reused, and each sendBroadcast goes out with the action set just
            // before it, so the score and app-list receivers get separate broadcasts.
            Intent mIntent = new Intent();
            mIntent.setAction("com.elnera.score");
            sendBroadcast(mIntent);
            mIntent.setAction("com.elnera.applist");
            sendBroadcast(mIntent);
        }
        // Updated on every call, whether or not a reload happened, so the next call compares
        // against this moment.
        openAppDate = new Date();
        return isneed;
    }

    /**
     * DAY_OF_YEAR is compared, counting the days of any years in between. For example, Mar 1
     * (day 60) to Mar 3 (day 62) gives 2, and the same day gives 0.
     */
    public int daysOfTwo(Date fDate, Date oDate) {
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTime(fDate);
        int day1 = aCalendar.get(Calendar.DAY_OF_YEAR);
        int year1 = aCalendar.get(Calendar.YEAR);
        aCalendar.setTime(oDate);
        int day2 = aCalendar.get(Calendar.DAY_OF_YEAR);
        int year2 = aCalendar.get(Calendar.YEAR);
        // Each full year from year1 up to but not including year2 adds its length. From day 365 of
        // a 365-day year to day 1 of the next, the loop adds 365, so 366 - 365 = 1.
        for (int y = year1; y < year2; y++) {
            // The day is reset before the year so that getActualMaximum reads the length of year y
            // itself, 365 or 366.
            aCalendar.set(Calendar.DAY_OF_YEAR, 1);
            aCalendar.set(Calendar.YEAR, y);
            day2 += aCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        return day2 - day1;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void finishActivity() {
        // The end time is saved first because the process is killed at the end of this method, and
        // nothing after killProcess runs.
        PreferenceUtil.getInstance(mApplication).setLong("endTime", System.currentTimeMillis());
        for (Activity activity : activityList) {
            if (activity != null)
                activity.finish();
        }
        // Clearing drops the references to the activities just finished.
        activityList.clear();


        MobclickAgent.onKillProcess(mApplication); //为保证umeng数据收集完全，杀进程前请先调用该接口。
        android.os.Process.killProcess(android.os.Process.myPid()); //结束当前进程
    }

    public Activity getActivity() {
        return activity;
    }

    public void removeActivity(Activity act) {
        activityList.remove(act);
    }

    /**
     * The current activity is held apart from the list and changes only through this setter.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public static MyApplication getInstance() {
        return mApplication;
    }

}
