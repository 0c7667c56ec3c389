/*
 * Runs the requests JavascriptBridge posts from the page on this handler's looper thread: what 1
 * carries a Bundle whose keys match the ones startTask puts, including the spelling "setp"; other
 * codes go only to the base handler.
 */
package com.solsatia;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solsatia.util.AdTaskUtil;
import com.solsatia.util.AndroidUtil;

/**
 * JsMessageHandler: 1 opens an advertised app and times its use, 3 refreshes the page.
 */
class JsMessageHandler extends Handler {
    final YoA activity;

    JsMessageHandler(YoA activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            Bundle data = msg.getData();
            String packageName = data.getString("packageName");
            // The launch result is ignored, so the timing task starts even when the package has no
            // launch intent.
            AndroidUtil.launchApp(activity, packageName);
            new AdTaskUtil().startTask(activity, this, data.getString("adName"),
                    packageName, data.getLong("durationSec"), data.getInt("adId"),
                    data.getInt("setp"));
        } else if (msg.what == 3) {
            activity.refreshPage(false);
        }
        super.handleMessage(msg);
    }
}
