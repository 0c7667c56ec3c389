package cn.dralavo.sdk.update;

import java.util.ArrayList;

import cn.dralavo.base.file.FileOps;
import cn.dralavo.base.http.DownloadCallback;
import cn.dralavo.base.http.DownloadTask;
import cn.dralavo.base.progress.ProgressInfo;

final class DownloadListener2 implements DownloadCallback {
    final UpdateDownloader owner;
    private final ArrayList progressHistory;
    private final String savePath;
    private final String apkUrl;
    private final DownloadTask task;

    DownloadListener2(UpdateDownloader owner, ArrayList progressList, String savePath, String apkUrl, DownloadTask task) {
        this.owner = owner;
        this.progressHistory = progressList;
        this.savePath = savePath;
        this.apkUrl = apkUrl;
        this.task = task;
    }

    @Override
    public final void onStart(String url) {
    }

    @Override
    public final void onProgress(int max, int progress) {
        ProgressInfo progressInfo;

        if (!owner.maxSet) {
            owner.progressDialog.setMax(max);
            owner.maxSet = true;
        }
        owner.progressDialog.setProgress(progress);
        progressInfo = new ProgressInfo(max, progress);
        progressInfo.timestamp = System.currentTimeMillis();
        progressHistory.add(progressInfo);
    }

    @Override
    public final void onComplete(boolean info, String url, String tag, final Object obj, boolean cancel) {
        if (info == true) {
            owner.progressDialog.dismiss();
            //下载成功
            if (!FileOps.renameFile(tag, savePath)) {
                FileOps.deleteFile(tag);
                owner.onDownloadError(1100, "文件保存失败", task.getErrorMessage());
            } else {
                owner.installApk(apkUrl, savePath, true);
            }

        } else {
            owner.progressDialog.dismiss();
            //下载失败
            FileOps.deleteFile(tag);
            owner.onDownloadError(1101, "文件下载失败", "失败原因");

        }
    }
}
