/*
 * Holds one ad's fields. AdJsonParser fills the package-private fields directly, and only the
 * identifier also has a setter.
 */
package com.jd.integral;

/**
 * 广告信息
 */
public class AdItem {

	String identifier;
	String name;
	String title;
	String packageName;
	String downloadUrl;
	String action;
	String sourceUrl;
	/**
	 * Becomes 0 when the JSON lacks "status".
	 */
	int status;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getTitle() {
		return title;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getAction() {
		return action;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public int getStatus() {
		return status;
	}

}
