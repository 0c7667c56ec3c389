package cn.dralavo.sdk.update;

import android.os.Handler;
import android.os.Message;

import cn.dralavo.base.tools.ToastUtil;
import cn.dralavo.sdk.webview.WebJsBridge;

final class UpdateHandler extends Handler {

    @Override
    public final void handleMessage(Message msg) {
        ToastUtil.showLongToast("updateInstalledApps");
        WebJsBridge.reportInstalledApps(2);
        AppCheckScheduler.startPush("true");

    }
}
