/*
 * Reacts to ad-task messages by their what code, using the static AdTaskUtil.context: 0 shows a
 * completion toast, 2 relaunches the app's own package, 3 warns about the required usage time, and
 * 4 passes an ad id and point award to the registered listener.
 */
package com.solsatia.util;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solsatia.PointListener;
import com.solsatia.YoManage;

class AdTaskHandler extends Handler {
    final AdTaskUtil owner;

    AdTaskHandler(AdTaskUtil owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            Toast.makeText(AdTaskUtil.context, "已经完成使用时长", Toast.LENGTH_LONG).show();
        } else if (msg.what == 2) {
            // The relaunch happens only when the brand is exactly Xiaomi, while the log below is
            // written for every brand.
            if (Build.BRAND.equals("Xiaomi")) {
                AndroidUtil.launchApp(AdTaskUtil.context, AdTaskUtil.context.getPackageName());
                Logger2.logDebug("AdTaskUtil", "Xiaomi openAppByPackage packageName=" + AdTaskUtil.context.getPackageName());
            }
            Logger2.logDebug("AdTaskUtil", "openAppByPackage=" + AdTaskUtil.context.getPackageName());
        } else if (msg.what == 3) {
            // arg1 holds seconds and is shown in whole minutes, e.g. 150 becomes 2.
            int duration = msg.arg1;
            Toast.makeText(AdTaskUtil.context, "打开使用" + duration/60 + "分钟以上才可以获得奖励哦！", Toast.LENGTH_LONG).show();
            Logger2.logDebug("AdTaskUtil", "打开使用" + duration/60 + "分钟以上才可以获得奖励哦！");
        } else if (msg.what == 4) {
            //任务完成奖励积分后的回调
            PointListener listener = YoManage.getPointListener();
            if (listener != null) {
                int adId = msg.arg1;
                int point = msg.arg2;
                listener.givePointResult(adId, point);
            }
        }
        super.handleMessage(msg);
    }
}
