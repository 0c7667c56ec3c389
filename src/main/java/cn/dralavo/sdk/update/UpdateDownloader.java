package cn.dralavo.sdk.update;

import android.app.Activity;
import android.app.ProgressDialog;

import cn.dralavo.base.AppContext;
import cn.dralavo.base.Constants;
import cn.dralavo.base.file.FileOps;
import cn.dralavo.base.file.FileUtils2;
import cn.dralavo.base.http.DownloadTask;
import cn.dralavo.base.http.HttpHelper;
import cn.dralavo.base.progress.ProgressInfo;
import cn.dralavo.base.tools.AppTool;
import cn.dralavo.base.tools.LogUtil2;
import cn.dralavo.base.tools.ToastUtil;

import java.util.ArrayList;

/**
 * 下载器类
 */
public final class UpdateDownloader {

    public Activity activity;
    public ProgressDialog progressDialog;
    public boolean maxSet;

    /**
     * 下载器
     *
     * @param activity 父Activity
     */
    public UpdateDownloader(Activity activity) {
        this.maxSet = false;
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("下载中…");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * 启动下载器
     * <p>必须在主线程运行</p>
     *
     * @param apkUrl 下载地址
     * @return true：下载启动或直接安装已缓存的文件；false：下载地址为空，未启动
     */
    public final boolean startDownload(final String apkUrl) {
        boolean doDownload;
        DownloadTask downloadTask;
        String tempFilePath, savePath;
        ArrayList<ProgressInfo> progressList;

        doDownload = true;
        if (apkUrl != null) {
            // 检测要保存的路径是否可用
            tempFilePath = FileUtils2.getCacheFile(AppContext.context, apkUrl, 3);
            savePath = tempFilePath.replace(".cache", "." + "apk");
            if (!Constants.isDebug && !Constants.isInitialized && FileOps.isCachedFile(savePath)) {
                progressDialog.dismiss();
                installApk(apkUrl, savePath, false);
            } else {
                tempFilePath = FileUtils2.getCacheFile(AppContext.context, apkUrl, 3);
                progressList = new ArrayList<ProgressInfo>(20);
                downloadTask = new DownloadTask();
                downloadTask.setCallback(new DownloadListener2(this, progressList, savePath, apkUrl, downloadTask));
                downloadTask.start(apkUrl);
                doDownload = true;
            }
        } else {
            progressDialog.dismiss();
            doDownload = false;
        }

        return doDownload;
    }

    final void installApk(String apkUrl, String savePath, boolean showToast) {
        String opShow;

        new StringBuilder("文件保存成功：").append(showToast).append(":").append(apkUrl).append(" -> ")
                .append(savePath);
        opShow = HttpHelper.parseUrlParams(apkUrl).getString("op_show");
        ToastUtil.showToast(opShow == null ? "下载成功，请安装应用并试玩" : opShow);
        if (!AppTool.installApk(activity, savePath)) {
            // 安装失败提示
            onDownloadError(11003, "apk文件安装失败", null);
            LogUtil2.logError("apk文件安装失败：" + savePath);
        }
    }

    static void onDownloadError(final int code, final String msg, String tag) {
        new StringBuilder("文件下载错误：").append(code).append(":").append(msg).append(":").append(tag);
        ToastUtil.showToast("发生错误" + msg + "，请重新下载安装。");
    }
}
