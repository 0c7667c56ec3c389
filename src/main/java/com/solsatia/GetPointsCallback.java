package com.solsatia;

import android.os.Handler;
import android.os.Message;

/**
 * GetPointsCallback: what 0 is success, arg1 the user's total points.
 */
class GetPointsCallback extends Handler {
    final PointListener listener;

    GetPointsCallback(PointListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (listener != null) {
            listener.getPointResult(msg.what == 0, msg.arg1);
        }
    }
}
