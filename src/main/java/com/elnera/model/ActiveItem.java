/*
 * Holds one activity banner's fields exactly as given to the constructor. The class has getters
 * and no setters, so the values are fixed once built.
 */
package com.elnera.model;

import java.io.Serializable;

/**
 * An activity banner entry (adlist.action, table adlist).
 */
public class ActiveItem implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable as long as field changes stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String time;
	private String imgurl;
	private String pageLink;
	private String url;
	private String status;
	private String adTab;

	/**
	 * Nothing is checked; null strings are stored as they are.
	 */
	public ActiveItem(int id, String title, String time, String imgurl, String pageLink, String url, String status, String adTab) {
		this.id = id;
		this.title = title;
		this.time = time;
		this.imgurl = imgurl;
		this.pageLink = pageLink;
		this.url = url;
		this.status = status;
		this.adTab = adTab;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getPageLink() {
		return pageLink;
	}

	public String getUrl() {
		return url;
	}

	public String getStatus() {
		return status;
	}

	public String getAdTab() {
		return adTab;
	}

	@Override
	public String toString() {
		// Prints every field, for logs and debugging.
		return "ActiveItem [id=" + id + ", title=" + title + ", time=" + time + ", imgurl=" + imgurl + ", pageLink=" + pageLink + ", url=" + url + ", status=" + status + ", adTab=" + adTab + "]";
	}
}
