package cn.dralavo.sdk.update;

import android.app.Activity;
import android.content.DialogInterface;

final class ForcedUpdateListener implements DialogInterface.OnClickListener {
    final VersionDialogCallback owner;
    private final Activity activity;

    ForcedUpdateListener(VersionDialogCallback versionDialogCallback, Activity activity) {
        owner = versionDialogCallback;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String url = VersionChecker.getLatestUrl();
        new UpdateDownloader(activity).startDownload(url);
        dialog.dismiss();
    }
}
