package cn.dralavo.sdk.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;

import cn.dralavo.base.task.Filter;
import cn.dralavo.base.tools.AppVersionTool;
import cn.dralavo.base.tools.FormatUtil;

final class VersionDialogCallback implements Filter {
    final VersionChecker owner;
    private final Activity activity;
    private final long currentVersion;
    private final Handler handler;

    VersionDialogCallback(VersionChecker versionChecker, Activity activity, long currentVersion) {
        this.owner = versionChecker;
        this.activity = activity;
        this.currentVersion = currentVersion;
        this.handler = null;
    }

    @Override
    public final boolean test(Object toastText) {
        AlertDialog dialog;
        String str;

        Boolean fBool = (Boolean) toastText;
        if (fBool.booleanValue()) {
            //强制升级提示
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(null)
                    .setMessage("有新版本发布啦 ")
                    .setPositiveButton("更新应用", new ForcedUpdateListener(this, activity))
                    .setNegativeButton("取消更新", new CancelClickListener(this))
                    .show();
        }
        toastText = FormatUtil.format(fBool.booleanValue() ? "当前应用版本已不可用,请立即更新." +
                "当前版本:%1$s,最新版本:%2$s。" : "当前版本:%1$s,最新版本:%2$s。", AppVersionTool.formatVersion(currentVersion),
                AppVersionTool.getVersionString(false));
        if (AppVersionTool.getLatestDescription() != null) {
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(null)
                    .setMessage((String) toastText)
                    .setPositiveButton("更新应用", new UpdateAppListener(this, activity))
                    .setNegativeButton("忽略该版本", new IgnoreVersionListener(this, handler))
                    .show();
        }

        return false;
    }
}
