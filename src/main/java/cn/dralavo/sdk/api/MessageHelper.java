/*
 * Toast helper: showMessage shows a long toast and puts a fixed unknown-error text in place of a
 * null message.
 */
package cn.dralavo.sdk.api;

import android.content.Context;

import cn.dralavo.base.tools.LogUtil2;
import cn.dralavo.base.tools.ToastUtil;

/**
 * 提示工具类。
 */
public final class MessageHelper extends ClientApi {

    /**
     * 显示long toast提示信息
     * @param context
     * @param msg 提示内容
     */
    public static void showMessage(Context context, String msg) {
        try {
            ToastUtil.showLongToast(context, (msg == null) ? "未知错误" : msg);
        } catch (Exception e) {
            // Failures while showing the toast are logged here and never reach the caller.
            LogUtil2.logException(e, "show ui message");
        }
    }
}
