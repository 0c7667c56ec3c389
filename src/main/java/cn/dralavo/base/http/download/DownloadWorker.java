/*
 * Downloads one URL to the local path given by FileUtils2.createFileInfo. It writes to a
 * timestamped temp file first and renames that file into place only when HttpHelper.downloadFile
 * reports success. setParams supplies the URL and listeners before download is called. download
 * asks continueCheck, a ContinueCheck built around this worker, both before starting and before
 * the transfer, and passes it to the transfer as its cancel check. After a transfer attempt, every
 * outcome is reported through sendFinish with the FileInfo's exists flag set. cancel clears both
 * listeners and sets running to false.
 */
package cn.dralavo.base.http.download;

import cn.dralavo.base.AppContext;
import cn.dralavo.base.file.FileInfo;
import cn.dralavo.base.file.FileIo;
import cn.dralavo.base.file.FileUtils2;
import cn.dralavo.base.http.HttpHelper;
import cn.dralavo.base.task.Filter;
import cn.dralavo.base.task.ValueCreator;
import cn.dralavo.base.tools.LogUtil2;

public final class DownloadWorker {
    private boolean resume;
    private String url;
    private Filter successListener;
    private Filter failListener;
    ValueCreator cancelCheck;
    boolean running;
    ValueCreator continueCheck;

    public DownloadWorker() {
        this.successListener = null;
        this.failListener = null;
        this.cancelCheck = null;
        this.running = true;
        this.continueCheck = new ContinueCheck(this);
    }

    /**
     * Returns the success listener's verdict, or true when no listener is set, which includes the
     * case after cancel.
     */
    private boolean sendFinish(final FileInfo fileInfo) {
        boolean result = false;
        final Filter listener = this.successListener;
        if (listener != null) {
            result = listener.test(fileInfo);
        }
        else {
            new StringBuilder("sendMessageFinish:").append(this.hashCode()).append(":发送消息：mFinishListener is null:").append(fileInfo.getWebUrl());
            result = true;
        }
        return result;
    }

    public final void download() {
        if (!(boolean) this.continueCheck.create()) {
            return;
        }
        final FileInfo fileInfo = FileUtils2.createFileInfo(AppContext.context, this.url, this.resume);
        // When resuming, an existing file ends the work only if sendFinish accepts it; otherwise
        // the file is downloaded again.
        if (this.resume && fileInfo.isExists() && this.sendFinish(fileInfo)) {
            return;
        }
        final String filePathName = fileInfo.getPath();
        // The temp name has the form "<path>.<millis>.temp", so the final path is never touched by
        // a partial transfer.
        final String tmpFilePathName = filePathName + "." + System.currentTimeMillis() + ".temp";
        if (!(boolean) this.continueCheck.create()) {
            return;
        }
        boolean ok = false;
        try {
            // failListener becomes downloadFile's filter argument, which is passed on to the
            // stream copy.
            ok = HttpHelper.downloadFile(this.url, tmpFilePathName, this.failListener, this.continueCheck);
        }
        catch (Exception e) {
            LogUtil2.logException(e);
            // The exception is stored on fileInfo and ok stays false, so the failure branch
            // reports it.
            fileInfo.setError(e);
        }
        if (ok) {
            // A failed rename is reported the same way as a failed transfer, with exists set to
            // false.
            if (FileIo.renameFile(tmpFilePathName, filePathName)) {
                fileInfo.setExists(true);
                this.sendFinish(fileInfo);
            }
            else {
                fileInfo.setExists(false);
                this.sendFinish(fileInfo);
            }
        }
        else {
            fileInfo.setExists(false);
            this.sendFinish(fileInfo);
        }
    }

    public final void setParams(final boolean resume, final String url, final Filter successListener, final Filter errorListener, final ValueCreator cancelCheck) {
        this.resume = resume;
        this.url = url;
        this.successListener = successListener;
        this.failListener = errorListener;
        this.cancelCheck = cancelCheck;
    }

    /**
     * The listeners are cleared, so sendFinish calls from then on return true without notifying
     * anyone.
     */
    public final void cancel() {
        this.successListener = null;
        this.failListener = null;
        this.running = false;
    }
}
