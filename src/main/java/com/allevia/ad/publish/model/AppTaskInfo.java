/*
 * Mutable record of one ad's play tracking. progress counts seconds up towards total and is the
 * only field that can change. AppTaskDao.update uses this to carry earlier seconds over.
 */
package com.allevia.ad.publish.model;

/**
 * Seconds of play counted towards an ad's current step; type 1 reports the app's first open.
 */
public class AppTaskInfo {

	private int adId;
	private String packageName;
	private String title;
	private int progress;
	private int total;
	/**
	 * No constructor or setter changes type, so every instance reports 1.
	 */
	private int type = 1;

	public AppTaskInfo(int adid, String pkgname, String title, int progress,
			int total) {
		this.adId = adid;
		this.packageName = pkgname;
		this.title = title;
		this.progress = progress;
		this.total = total;
	}

	public int getAdId() {
		return adId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getTitle() {
		return title;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getTotal() {
		return total;
	}

	public int getType() {
		return type;
	}

	/**
	 * Example output: AppTask [adid=5, pkg=p, title=t, progress=30/60].
	 */
	public String toString() {
		return "AppTask [adid=" + adId + ", pkg=" + packageName + ", title="
				+ title + ", progress=" + progress + "/" + total + "]";
	}
}
