/*
 * Dialog button handler that opens the settings screen for a version check, then closes the
 * dialog.
 */
package cn.dralavo.sdk.task;

import android.app.Activity;
import android.content.DialogInterface;

import cn.dralavo.sdk.activity.SettingActivity;

final class PositiveClickListener implements DialogInterface.OnClickListener{
    final TaskManager manager;
    private final Activity activity;

    PositiveClickListener(TaskManager taskManager, Activity activity) {
        this.manager = taskManager;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int might) {
        // SettingActivity receives the manager's dialog field, which is null unless it has been
        // assigned.
        SettingActivity.start(activity, manager.dialog);
        dialog.dismiss();
    }

}
