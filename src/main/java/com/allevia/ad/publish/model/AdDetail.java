/*
 * Serializable value for one ad of the task list; the constructor takes the ad table's column
 * order. Some getters are aliases for the same field: getId returns adId, getName returns title
 * and getDescription returns demand. Every field is set once in the constructor and never changed.
 */
package com.allevia.ad.publish.model;

import java.io.Serializable;

public class AdDetail implements Serializable {

	private int adId;
	private String icon;
	private String title;
	private String subtitle;
	private String demand;
	private int appSize;
	private String downUrl;
	private int sort;
	private String pkgName;
	private String addTime;
	private int state;

	public AdDetail(int adid, String icon, String title, String subtitle,
			String demand, int app_size, String down_url, int sort,
			String pkg_name, String add_time, int state) {
		this.adId = adid;
		this.icon = icon;
		this.title = title;
		this.subtitle = subtitle;
		this.demand = demand;
		this.appSize = app_size;
		this.downUrl = down_url;
		this.sort = sort;
		this.pkgName = pkg_name;
		this.addTime = add_time;
		this.state = state;
	}

	public int getAdId() {
		return adId;
	}

	/**
	 * Same value as getAdId.
	 */
	public int getId() {
		return adId;
	}

	public String getIcon() {
		return icon;
	}

	/**
	 * Returns title under the name other views read.
	 */
	public String getName() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * Returns the demand text.
	 */
	public String getDescription() {
		return demand;
	}

	public int getAppSize() {
		return appSize;
	}

	public String getDownloadUrl() {
		return downUrl;
	}

	public int getSort() {
		return sort;
	}

	public String getPackageName() {
		return pkgName;
	}

	public String getAddTime() {
		return addTime;
	}

	public int getState() {
		return state;
	}
}
