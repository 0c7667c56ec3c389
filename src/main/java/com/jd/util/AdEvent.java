/*
 * Ad events reported for scoring; getCode gives each one's numeric string code, from SHOW "0" to
 * ACTIVATE "4".
 */
package com.jd.util;

public enum AdEvent {

	SHOW("0"), CLICK("1"), DOWNLOAD("2"), INSTALL("3"), ACTIVATE("4");

	private final String code;

	AdEvent(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

}
