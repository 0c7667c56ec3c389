/*
 * Lets the worker go on only while its DownloadTask has not been cancelled through AsyncTask.
 */
package cn.dralavo.base.http.download;

import cn.dralavo.base.task.ValueCreator;

final class TaskCancelCheck implements ValueCreator {
    final DownloadTask task;

    TaskCancelCheck(final DownloadTask task) {
        this.task = task;
    }

    @Override
    public final Object create() {
        return this.task.isCancelled() ? Boolean.valueOf(false) : Boolean.valueOf(true);
    }
}
