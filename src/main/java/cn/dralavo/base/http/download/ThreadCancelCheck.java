/*
 * Lets the worker go on only while the inherited running flag of its DownloadThread is true.
 */
package cn.dralavo.base.http.download;

import cn.dralavo.base.task.ValueCreator;

final class ThreadCancelCheck implements ValueCreator {
    final DownloadThread thread;

    ThreadCancelCheck(final DownloadThread thread) {
        this.thread = thread;
    }

    @Override
    public final Object create() {
        return this.thread.running;
    }
}
