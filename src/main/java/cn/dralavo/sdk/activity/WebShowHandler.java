/*
 * Handler that keeps a WebShowActivity reference; handleMessage takes no action on any message.
 */
package cn.dralavo.sdk.activity;

import android.os.Handler;
import android.os.Message;

final class WebShowHandler extends Handler {
    final WebShowActivity activity;

    WebShowHandler(WebShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
    }
}
