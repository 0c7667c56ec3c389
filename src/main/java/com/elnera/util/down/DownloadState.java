/*
 * Lists the stages a download can be in, each paired with a fixed int code.
 */
package com.elnera.util.down;

/**
 * 下载状态
 */
public enum DownloadState {
    /**
     * 错误
     */
    ERROR(4),

    /**
     * 数据传输完成
     */
    FINISHED(2),

    /**
     * 开始数据传输
     */
    STARTED(1),

    /**
     * 停止
     */
    STOPPED(3),

    /**
     * 初始值
     */
    WAITING(0);

    private final int value;

    private DownloadState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Maps a code back to its state; any code outside 0 to 4, such as 7, yields STOPPED rather
     * than failing.
     */
    public static DownloadState valueOf(int value) {
        switch (value) {
            case 0:
                return WAITING;
            case 1:
                return STARTED;
            case 2:
                return FINISHED;
            case 3:
                return STOPPED;
            case 4:
                return ERROR;
            default:
                return STOPPED;
        }
    }
}
