/*
 * Immutable pair of an ad id and the time string saved when its download was recorded, read back
 * through two getters.
 */
package com.allevia.ad.publish.model;

public class DownloadRecord {

	private int id;
	private String addTime;

	public DownloadRecord(int id, String add_time) {
		this.id = id;
		this.addTime = add_time;
	}

	public int getId() {
		return id;
	}

	public String getAddTime() {
		return addTime;
	}

	public String toString() {
		return "Down [id=" + id + ", add_time=" + addTime + "]";
	}
}
