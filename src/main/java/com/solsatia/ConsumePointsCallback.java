/*
 * Runs on the looper of the thread that created it and forwards each message to the listener; with
 * a null listener the result is dropped.
 */
package com.solsatia;

import android.os.Handler;
import android.os.Message;

/**
 * ConsumePointsCallback: what 0 is success, arg1 the user's total points.
 */
class ConsumePointsCallback extends Handler {
    final PointListener listener;

    ConsumePointsCallback(PointListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (listener != null) {
            // Any non-zero what is reported as a failure.
            listener.consumePointResult(msg.what == 0, msg.arg1);
        }
    }
}
