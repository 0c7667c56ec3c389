/*
 * Key listener for the usage-access reminder dialog: on the first Back press, not on key repeats,
 * it shows a centred toast warning that rewards cannot be obtained if usage-stats access is still
 * missing.
 */
package com.solsatia;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.solsatia.util.InstalledAppUtil;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final YoA activity;

    BackKeyListener(YoA activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode,
            KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (!InstalledAppUtil.hasUsageStatsAccess(activity)) {
                Toast mToast = Toast.makeText(activity, "您还没有设置好，将无法获取到奖励哦！ ",
                        Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }
        }
        // Returning false leaves the dialog's normal Back handling in place.
        return false;
    }
}
