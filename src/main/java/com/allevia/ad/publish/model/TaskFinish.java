/*
 * Immutable record of a completed step. getId and getAdId both return the ad id, and getStatusText
 * appends 完成 ("done") to the time, so a time t gives "t 完成".
 */
package com.allevia.ad.publish.model;

public class TaskFinish {

	private int adId;
	private String addTime;
	private int step;

	public TaskFinish(int adid, String add_time, int step) {
		this.adId = adid;
		this.addTime = add_time;
		this.step = step;
	}

	public int getId() {
		return adId;
	}

	public int getAdId() {
		return adId;
	}

	public String getAddTime() {
		return addTime;
	}

	public int getStep() {
		return step;
	}

	public String getStatusText() {
		return addTime + " 完成";
	}
}
