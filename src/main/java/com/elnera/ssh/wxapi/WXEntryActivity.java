/*
 * Handles the result WeChat sends back after a share or login started elsewhere in the app, and
 * acts on it according to a mode flag held in the MyApplication singleton. onCreate registers the
 * app ID and hands the launching intent to the SDK, which calls back onResp on this activity.
 * onResp reads WHAT_SDK and taskId from the singleton. On a successful result, modes 1 and 2
 * report the share to the server through HttpUtil and toast the outcome. The activity then
 * finishes and resets both fields to 0 and an empty string.
 */
package com.elnera.ssh.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.utils.Log;
import com.elnera.app.MyApplication;
import com.elnera.util.HttpUtil;
import com.elnera.util.PkgUtil;

import org.xutils.common.Callback;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same app ID from PkgUtil is used to create the API object and to register it.
        // handleIntent then parses the intent that launched this activity and calls back onReq or
        // onResp on this handler.
        IWXAPI api = WXAPIFactory.createWXAPI(this, PkgUtil.getWXAppID(this));
        // 将该app注册到微信
        api.registerApp(PkgUtil.getWXAppID(this));
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseResp) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The mode is read once into this local copy, and both switches below use it, so resetting
        // the field at the end does not change which branch ran.
        int WHAT_SDK = MyApplication.getInstance().WHAT_SDK;
        Log.e("wq", "what_sdk= " + WHAT_SDK);
        switch (baseResp.errCode) {
            // Only a successful result triggers work. Mode 0 does nothing, 1 reports a task share
            // with the stored taskId, 2 reports a home-page share, and any other value just toasts
            // success.
            case BaseResp.ErrCode.ERR_OK:
                switch (WHAT_SDK) {
                    case 0:
                        break;
                    case 1:// 任务_分享链接_返回
                        sendShareBack(MyApplication.getInstance().taskId);
                        break;

                    case 2:// 分享活动_首页
                        sendShareAction();
                        break;
                    default:
                        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show(); // 默认
                        break;
                }
                break;
            // Denied and cancelled results go straight on to the cleanup below with no action for
            // mode 0 or any other mode.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:// _登录_拒绝
                switch (WHAT_SDK) {
                    case 0:
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://_登录_取消
                switch (WHAT_SDK) {
                    case 0:
                        break;
                }
                break;
        }

        // This switch has only a default branch, so it runs for every mode and result: the
        // activity closes and the shared mode and task id are cleared. sendShareBack has already
        // received taskId as an argument, so clearing the field here does not change the request
        // it sent.
        switch (WHAT_SDK) {
            default:
                finish();
                MyApplication.getInstance().WHAT_SDK = 0;
                MyApplication.getInstance().taskId = "";
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 任务分享回传
     */
    private void sendShareBack(String taskId) {
        // Sends the task id to the server. The callback toasts on success or error, while finish
        // and cancel are only logged.
        HttpUtil.requestShareBack(this, taskId, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        Log.e("wq", "onSuccess");
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinished() {
                        Log.e("wq", "onFinished");
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Log.e("wq", "onError");
                        Toast.makeText(WXEntryActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        Log.e("wq", "onCancelled");
                    }
                }
        );
    }


    /**
     * 分享
     */
    private void sendShareAction() {
        // Same pattern as sendShareBack but with no task id; only success and error produce a
        // toast.
        HttpUtil.requestShare(this,
                new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Toast.makeText(WXEntryActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }
                }
        );
    }

}
