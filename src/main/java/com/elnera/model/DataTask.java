/*
 * A serializable task record built in one constructor, with plain accessors for each of its
 * fifteen fields. Its natural order puts tasks by state ascending, then by sort descending, then
 * by id ascending, so sorting a list of tasks groups them by state and lists higher sort values
 * first within each group.
 */
package com.elnera.model;

import java.io.Serializable;

public class DataTask implements Serializable, Comparable<DataTask> {
	private int id;
	private String title;
	private String summary;
	private String packageName;
	private String detailsUrl;
	private String icoImg;
	private int taskType;
	private String dlurl;
	private long addTime;
	private int score;
	/**
	 * Primary sort key: lower states come first.
	 */
	private int state;
	private int stepType;
	/**
	 * Secondary sort key, taken in reverse, so a larger value ranks earlier among tasks with the
	 * same state.
	 */
	private int sort;
	private String firstTip;
	private int appByte;

	public DataTask(int id, String title, String summary, String packageName,
			String detailsUrl, String icoImg, int taskType, String dlurl,
			long addTime, int score, int state, int stepType, int sort,
			String firstTip, int appByte) {
		super();
		this.id = id;
		this.title = title;
		this.summary = summary;
		this.packageName = packageName;
		this.detailsUrl = detailsUrl;
		this.icoImg = icoImg;
		this.taskType = taskType;
		this.dlurl = dlurl;
		this.addTime = addTime;
		this.score = score;
		this.state = state;
		this.stepType = stepType;
		this.sort = sort;
		this.firstTip = firstTip;
		this.appByte = appByte;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getDetailsUrl() {
		return detailsUrl;
	}

	public void setDetailsUrl(String detailsUrl) {
		this.detailsUrl = detailsUrl;
	}

	public String getIcoImg() {
		return icoImg;
	}

	public void setIcoImg(String icoImg) {
		this.icoImg = icoImg;
	}

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public String getDlurl() {
		return dlurl;
	}

	public void setDlurl(String dlurl) {
		this.dlurl = dlurl;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getStepType() {
		return stepType;
	}

	public void setStepType(int stepType) {
		this.stepType = stepType;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getFirstTip() {
		return firstTip;
	}

	public void setFirstTip(String firstTip) {
		this.firstTip = firstTip;
	}

	public int getAppByte() {
		return appByte;
	}

	public void setAppByte(int appByte) {
		this.appByte = appByte;
	}

	@Override
	public String toString() {
		return "DataTask [id=" + id + ", title=" + title + ", summary="
				+ summary + ", packageName=" + packageName + ", detailsUrl="
				+ detailsUrl + ", icoImg=" + icoImg + ", taskType=" + taskType
				+ ", dlurl=" + dlurl + ", addTime=" + addTime + ", score="
				+ score + ", state=" + state + ", stepType=" + stepType
				+ ", sort=" + sort + ", firstTip=" + firstTip + ", appByte="
				+ appByte + "]";
	}

	@Override
	public int compareTo(DataTask other) {
		if (this.getState() < other.getState()) {
			return -1;
		} else if (this.getState() > other.getState()) {
			return 1;
		} else
		// 状态value相等
		{
			if (this.getSort() > other.getSort()) {
				return -1;
			} else if (this.getSort() < other.getSort()) {
				return 1;
			} else {
				// The final tie-break on id is ascending, unlike the descending sort key above.
				if (this.getId() > other.getId()) {
					return 1;
				} else if (this.getId() < other.getId()) {
					return -1;
				} else {
					return 0;
				}
			}
		}
	}
}
