/*
 * A click opens the system usage-access screen, where the access AndroidUtil.getAppUseTime needs
 * is granted; onActivityResult gets request code 10001 back.
 */
package com.solsatia;

import android.content.Intent;
import android.view.View;

/**
 * DialogClickListener: opens the usage-access settings; YoA.onActivityResult runs on return.
 */
class DialogClickListener implements View.OnClickListener {
    final YoA activity;

    DialogClickListener(YoA activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(
                "android.settings.USAGE_ACCESS_SETTINGS"), 10001);
    }
}
