/*
 * Answers whether the worker's download should go on. It returns false once the worker has been
 * cancelled, and otherwise the result of the owner's cancelCheck, or true when no owner check is
 * set. HttpHelper.downloadFile receives it as its cancelCheck.
 */
package cn.dralavo.base.http.download;

import cn.dralavo.base.task.ValueCreator;

final class ContinueCheck implements ValueCreator {
    final DownloadWorker worker;

    ContinueCheck(final DownloadWorker worker) {
        this.worker = worker;
    }

    @Override
    public final Object create() {
        if (!this.worker.running) {
            return Boolean.valueOf(false);
        }
        if (this.worker.cancelCheck == null) {
             return Boolean.valueOf(true);
        }

        final boolean na = (boolean)this.worker.cancelCheck.create();
        if(!na) {
            return Boolean.valueOf(false);
        }
        return Boolean.valueOf(true);
    }
}
