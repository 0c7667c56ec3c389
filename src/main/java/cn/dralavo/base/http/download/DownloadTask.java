/*
 * Runs a DownloadWorker on an AsyncTask background thread behind the Downloader interface.
 * configure must come before start2, and start2 works only once, since AsyncTask allows a single
 * execute. stopDownload cancels the worker, dropping its listeners, and then cancels the task with
 * interruption. TaskCancelCheck reports that cancellation to the worker, and isActive turns false
 * after cancellation or once doInBackground returns.
 */
package cn.dralavo.base.http.download;

import android.os.AsyncTask;

import cn.dralavo.base.task.Filter;
import cn.dralavo.base.task.ValueCreator;

public final class DownloadTask extends AsyncTask implements Downloader {
    private DownloadWorker worker;
    ValueCreator cancelCheck;
    private boolean finished;

    public DownloadTask() {
        this.worker = new DownloadWorker();
        this.cancelCheck = new TaskCancelCheck(this);
        this.finished = false;
    }

    @Override
    public final void start2() {
        this.execute(new Void[0]);
    }

    @Override
    public final void configure(final boolean resume, final String url, final Filter successListener, final Filter errorListener) {
        this.worker.setParams(resume, url, successListener, errorListener, this.cancelCheck);
    }

    @Override
    public final void stopDownload() {
        this.worker.cancel();
        this.cancel(true);
    }

    @Override
    public final boolean isActive() {
        return !this.isCancelled() && !this.finished;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        this.worker.download();
        this.finished = true;
        return null;
    }
}
