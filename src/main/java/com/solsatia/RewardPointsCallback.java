/*
 * Calls the listener on the looper thread this handler was created on, not on the request thread
 * that sends the reply; a null listener drops the reply.
 */
package com.solsatia;

import android.os.Handler;
import android.os.Message;

/**
 * RewardPointsCallback: what 0 is success, arg1 the user's total points.
 */
class RewardPointsCallback extends Handler {
    final PointListener listener;

    RewardPointsCallback(PointListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (listener != null) {
            listener.rewardPointResult(msg.what == 0, msg.arg1);
        }
    }
}
