package com.elnera.model;

/**
 * The advertiser behind a quiz question.
 */
public class Merchant {
	private String title;
	private String address;
	private String url;
	private String mobile;

	public Merchant(String title, String address, String url, String mobile) {
		this.title = title;
		this.address = address;
		this.url = url;
		this.mobile = mobile;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	/** The dialog text: name, address and phone, one a line. */
	public String showasdialog() {
		return title + "\n" + address + "\n" + mobile;
	}

	@Override
	public String toString() {
		return "Merchant [title=" + title + ", address=" + address + ", url=" + url + ", mobile=" + mobile + "]";
	}
}
