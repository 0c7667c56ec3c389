package cn.dralavo.sdk.update;

import android.content.DialogInterface;
import android.os.Handler;

import cn.dralavo.base.tools.AppVersionTool;

final class IgnoreVersionListener implements DialogInterface.OnClickListener {
    final VersionDialogCallback owner;
    private final Handler handler;

    IgnoreVersionListener(VersionDialogCallback versionDialogCallback, Handler handler) {
        owner = versionDialogCallback;
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppVersionTool.ignoreVersion();
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
        dialog.dismiss();
    }
}
