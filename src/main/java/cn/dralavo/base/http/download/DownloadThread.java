/*
 * Runs a DownloadWorker on a StoppableThread behind the Downloader interface. configure hands the
 * settings to the worker and names the thread after the URL and the current time. start2 then
 * starts the thread, whose runNew performs the download. Stopping goes through stop2, which
 * cancels the worker before the inherited stop, and ThreadCancelCheck feeds the thread's running
 * flag back to the worker.
 */
package cn.dralavo.base.http.download;

import java.util.Date;

import cn.dralavo.base.task.Filter;
import cn.dralavo.base.task.ValueCreator;
import cn.dralavo.base.thread.StoppableThread;

public final class DownloadThread extends StoppableThread implements Downloader {
    private DownloadWorker worker;
    ValueCreator cancelCheck;

    public DownloadThread() {
        this.worker = new DownloadWorker();
        this.cancelCheck = new ThreadCancelCheck(this);
    }

    @Override
    public final void start2() {
        this.startIfNotAlive();
    }

    @Override
    public final void configure(final boolean resume, final String url, final Filter successListener, final Filter errorListener) {
        this.worker.setParams(resume, url, successListener, errorListener, this.cancelCheck);
        this.setName("FileDownload-" + url + ":" + new Date().toString());
    }

    @Override
    public final void stopDownload() {
        this.stop2();
    }

    @Override
    public final boolean isActive() {
        return this.isAlive();
    }

    @Override
    protected final void runNew() {
        this.worker.download();
    }

    @Override
    public final void stop2() {
        this.worker.cancel();
        super.stop2();
    }
}
