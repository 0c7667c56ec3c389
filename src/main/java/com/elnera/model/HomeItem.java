/*
 * Serializable item pairing an int imgres with a title and a detail string. The constructor sets
 * all three, setters can replace them, and toString prints them.
 */
package com.elnera.model;

import java.io.Serializable;

public class HomeItem implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * imgres is kept only as an int; nothing here loads or checks it.
	 */
	private int imgres;
	private String title;
	private String detail;

	public HomeItem(int imgres, String title, String detail) {
		super();
		this.imgres = imgres;
		this.title = title;
		this.detail = detail;
	}

	public String getDetail() {
		return detail;
	}

	public int getImgres() {
		return imgres;
	}

	public String getTitle() {
		return title;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setImgres(int imgres) {
		this.imgres = imgres;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "HomeItem [imgres=" + imgres + ", title=" + title + ", detail="
				+ detail + "]";
	}

}
