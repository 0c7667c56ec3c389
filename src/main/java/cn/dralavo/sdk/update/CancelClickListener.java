package cn.dralavo.sdk.update;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final VersionDialogCallback owner;

    CancelClickListener(VersionDialogCallback versionDialogCallback) {
        owner = versionDialogCallback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
