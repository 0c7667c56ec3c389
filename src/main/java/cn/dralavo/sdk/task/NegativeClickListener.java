/*
 * Dialog button handler that only dismisses the dialog it is attached to.
 */
package cn.dralavo.sdk.task;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {
    final TaskManager manager;

    NegativeClickListener(TaskManager taskManager) {
        manager = taskManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int what) {
        dialog.dismiss();
    }
}
