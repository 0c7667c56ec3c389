/*
 * Click handler for the offline retry button: it shows a long toast when there is no network, and
 * otherwise loads a fresh ad URL through refreshPage(false).
 */
package com.solsatia;

import android.view.View;
import android.widget.Toast;

import com.solsatia.util.AndroidUtil;

class RetryClickListener implements View.OnClickListener {

    final YoA activity;

    RetryClickListener(YoA activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!AndroidUtil.isNetworkConnected(activity)) {
            Toast.makeText(activity, "当前网络不可用，请检查网络是否已连接！",
                    Toast.LENGTH_LONG).show();

        } else {
            activity.refreshPage(false);
        }
    }
}
