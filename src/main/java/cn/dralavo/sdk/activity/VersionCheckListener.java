/*
 * Handles the result of a version request for an activity. Every outcome first hides the loading
 * dialog. Failures then show a network-settings message, and success hands off to VersionChecker
 * to prompt for an update.
 */
package cn.dralavo.sdk.activity;

import android.app.Activity;

import cn.dralavo.base.request.RequestListener;
import cn.dralavo.base.request.param.ApiException;
import cn.dralavo.base.request.param.ApiResponse;
import cn.dralavo.sdk.update.VersionChecker;
import cn.dralavo.uis.dialog.LoadingDialogManager;
import cn.dralavo.uis.dialog.MessageDialog;

final class VersionCheckListener extends RequestListener {
    private final LoadingDialogManager callback;
    private final Activity activity;

    VersionCheckListener(LoadingDialogManager callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final void onAPIError(ApiException e)
    {
        // The loading manager is optional; a null one means there is no dialog to hide.
        if (this.callback != null)
            this.callback.dismissLoading();
        MessageDialog.showMessage(activity, "无法获取版本信息", "请检查你的网络设置");
    }

    @Override
    public final void onComplete(ApiResponse response)
    {
        if (this.callback != null)
            this.callback.dismissLoading();
        // A fresh VersionChecker is made on each completion, and the response itself is not read
        // here.
        new VersionChecker().promptUpdate(this.activity);
    }

    @Override
    public final void onFault(Throwable e)
    {
        if (this.callback != null)
            this.callback.dismissLoading();
        MessageDialog.showMessage(activity, "无法获取版本信息", "请检查你的网络设置");
    }
}
