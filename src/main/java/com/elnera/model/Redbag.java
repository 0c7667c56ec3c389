package com.elnera.model;

/**
 * A red packet won: its title, date and the points it paid out.
 */
public class Redbag {
	private String title;
	private String date;
	private long taskOut;

	public Redbag(String title, String date, long taskOut) {
		this.title = title;
		this.date = date;
		this.taskOut = taskOut;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public long getTaskOut() {
		return taskOut;
	}
}
