package cn.dralavo.sdk.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.dralavo.base.AppContext;
import cn.dralavo.base.file.FileHelper;
import cn.dralavo.base.file.FileOps;
import cn.dralavo.base.file.FileUtils2;
import cn.dralavo.base.http.DownloadCallback;
import cn.dralavo.base.http.DownloadTask;
import cn.dralavo.base.tools.AppTool;
import cn.dralavo.base.tools.ToastUtil;
import cn.dralavo.manage.ASOShareListener;
import cn.dralavo.sdk.api.ApiClient;
import cn.dralavo.sdk.api.request.PlainJsonRequest;
import cn.dralavo.sdk.params.AppListRequest;

/**
 * The page's JavaScript object (window.WebJsBridge) in WebShowActivity, and the SDK's helpers
 * behind it.
 */
public final class WebJsBridge {
    public static ASOShareListener shareListener;

    private final Activity activity;
    private final WebView webView;

    public WebJsBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * The page's share button: hands the share to the listener set through ASO.setShareListener.
     */
    @JavascriptInterface
    public void onClickShare(final String title, final String desc, final String link, final String imgUrl, final String channel) {
        final ASOShareListener listener = shareListener;
        if (listener == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onClickShare(title, desc, link, imgUrl, channel, activity, webView);
            }
        });
    }

    /**
     * Downloads the image into the app folder's "images/" and tells the user where it went.
     */
    public static void saveWebFile(final Activity activity, final String imageUrl) {
        if (imageUrl == null) {
            return;
        }
        String extension = FileUtils2.getFileExtension(imageUrl);
        final String savePath = FileUtils2.getExternalAppDir() + "images/" + FileHelper.toCacheName(imageUrl)
                + "." + (extension == null ? "jpg" : extension);
        final DownloadTask task = new DownloadTask();
        task.setCallback(new DownloadCallback() {
            @Override
            public void onStart(String url) {
            }

            @Override
            public void onProgress(int max, int progress) {
            }

            @Override
            public void onComplete(boolean success, String url, String tempFilePath, Object data, boolean cancelled) {
                try {
                    FileHelper.prepareFile(savePath);
                    success = success && FileOps.renameFile(tempFilePath, savePath);
                } catch (Exception e) {
                    success = false;
                }
                ToastUtil.showToast(activity, success ? "图片已保存到" + savePath : "图片保存失败");
            }
        });
        task.start(imageUrl);
    }

    /**
     * Sends the installed and recently run apps to the SDK's server under "client/apps";
     * appsType tells the server which check sent them.
     */
    public static void reportInstalledApps(int appsType) {
        if (AppContext.context == null) {
            return;
        }
        AppListRequest request = new AppListRequest();
        request.appsType = appsType;
        request.setInstalledApps(AppTool.getInstalledPackages2(AppContext.context));
        request.setRunningApps(AppTool.getRunningApps(AppContext.context));
        ApiClient.request("client/apps", request, null, null, null, new PlainJsonRequest(), false);
    }
}
