/*
 * A plain holder with no checks: fields start as null or 0 and change only through their setters,
 * except createTime, taken from the clock when the object is built. WallReceiver reads getUrl and
 * getTaskId from the finished task DownloadDbHelper returns for an installed package.
 */
package com.solsatia.download;

/**
 * One download of an advertised app: a thread's part of it while it runs, the whole file once it
 * has finished. DownloadDbHelper stores it.
 */
public class DownloadTask {
	private String fileName;
	private String name;
	private String url;
	private int threadId;
	/** The app's package name. */
	private String tag;
	/**
	 * Sizes and positions are ints, so values past Integer.MAX_VALUE, about 2 GB, cannot be held.
	 */
	private int downloadedSize;
	private int priority;
	private int progress;
	private int endPos;
	private int fileSize;
	private int resultCode;
	private String extra;
	/**
	 * Milliseconds since the epoch at construction; there is no setter, so a task keeps the time
	 * it was built.
	 */
	private long createTime = System.currentTimeMillis();
	private int expectedSize;
	private int retryCount;
	/** The ad id. */
	private int taskId;
	private int installState;
	private String signature;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getThreadId() {
		return threadId;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getDownloadedSize() {
		return downloadedSize;
	}

	public void setDownloadedSize(int downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public int getPriority() {
		return priority;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * True for any non-zero result code: 0 gives false, while 1 or -1 both give true.
	 */
	public boolean isSuccess() {
		return resultCode != 0;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getExpectedSize() {
		return expectedSize;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getInstallState() {
		return installState;
	}

	public void setInstallState(int installState) {
		this.installState = installState;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
