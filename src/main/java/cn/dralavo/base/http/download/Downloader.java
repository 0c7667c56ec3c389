/*
 * Shared contract of DownloadThread and DownloadTask: call configure, then start2; stopDownload
 * cancels, and isActive polls the state.
 */
package cn.dralavo.base.http.download;

import cn.dralavo.base.task.Filter;

public interface Downloader {

    void start2();

    void configure(boolean resume, String url, Filter successListener, Filter errorListener);

    void stopDownload();
    boolean isActive();
}
