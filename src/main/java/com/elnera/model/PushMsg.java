package com.elnera.model;

import java.io.Serializable;

/**
 * A received push notification, stored in the pushmsg table. ispush is "0" until the user has
 * opened it and "1" afterwards.
 */
public class PushMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String content;
	private String url;
	private String type;
	private String ispush;

	public PushMsg(String id, String title, String content, String url, String type, String ispush) {
		super();
		this.id = id;
		this.title = title;
		this.content = content;
		this.url = url;
		this.type = type;
		this.ispush = ispush;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getType() {
		return type;
	}

	public String getIspush() {
		return ispush;
	}

	public void setIspush(String ispush) {
		this.ispush = ispush;
	}

}
