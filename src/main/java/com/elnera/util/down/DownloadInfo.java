/*
 * Describes one download job: its url, destination path, progress, length and current
 * DownloadState, which starts as STOPPED. Identity rests on id alone, so two infos with the same
 * id are equal and share hash-map entries even when their urls differ.
 */
package com.elnera.util.down;

public class DownloadInfo {
	private long id;

	private String url;

	private String fileSavePath;

	private int progress;

	private long fileLength;

	private DownloadState state = DownloadState.STOPPED;

	public DownloadInfo() {
	}

	public DownloadInfo(long id, String url, String fileSavePath) {
		this.id = id;
		this.url = url;
		this.fileSavePath = fileSavePath;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof DownloadInfo))
			return false;

		DownloadInfo that = (DownloadInfo) o;

		return id == that.id;
	}

	public long getFileLength() {
		return fileLength;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public long getId() {
		return id;
	}

	public int getProgress() {
		return progress;
	}

	public DownloadState getState() {
		return state;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int by XORing its high and low halves, matching equals,
		// which also looks only at id.
		return (int) (id ^ (id >>> 32));
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setState(DownloadState state) {
		this.state = state;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
