/*
 * Serializable name-and-text pair. ZfbFragment looks one up by the name "zfb_detail" through
 * JsonStrDao and shows its jsonstr text, so the name acts as the lookup key.
 */
package com.elnera.model;

import java.io.Serializable;

public class JsonStr implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String jsonstr;

	public JsonStr(String name, String jsonstr) {
		super();
		this.name = name;
		this.jsonstr = jsonstr;
	}

	public String getJsonstr() {
		return jsonstr;
	}

	public String getName() {
		return name;
	}

	public void setJsonstr(String jsonstr) {
		this.jsonstr = jsonstr;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "JsonStr [name=" + name + ", jsonstr=" + jsonstr + "]";
	}

}
