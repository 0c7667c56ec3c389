/*
 * Holds one guide task's id, title, content and state exactly as given. With getters only, the
 * values are fixed once built.
 */
package com.elnera.model;

import java.io.Serializable;

/**
 * One of the six newcomer tasks (guide2.action); state "1" is done.
 */
public class GuideTask implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String content;
	private String state;

	public GuideTask(int id, String title, String content, String state) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.state = state;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	/**
	 * The state is a string, so callers compare it with "1" as text.
	 */
	public String getState() {
		return state;
	}
}
