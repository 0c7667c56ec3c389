/*
 * Mutable, serializable record of one task entry: an int id, a package name, a step kept as a
 * String, and two int counters, cursec and totalsec. The constructor sets all five fields, and
 * setters can change each later. toString lists every field on one line.
 */
package com.elnera.model;

import java.io.Serializable;

public class AppTask implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String packagename;
	private String taskstep;
	/**
	 * cursec and totalsec are independent ints; nothing here keeps cursec within totalsec or
	 * non-negative.
	 */
	private int cursec;
	private int totalsec;

	public AppTask(int id, String packagename, String taskstep, int cursec,
			int totalsec) {
		super();
		this.id = id;
		this.packagename = packagename;
		this.taskstep = taskstep;
		this.cursec = cursec;
		this.totalsec = totalsec;
	}

	public int getCursec() {
		return cursec;
	}

	public int getId() {
		return id;
	}

	public String getPackagename() {
		return packagename;
	}

	public String getTaskstep() {
		return taskstep;
	}

	public int getTotalsec() {
		return totalsec;
	}

	public void setCursec(int cursec) {
		this.cursec = cursec;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public void setTaskstep(String taskstep) {
		this.taskstep = taskstep;
	}

	public void setTotalsec(int totalsec) {
		this.totalsec = totalsec;
	}

	@Override
	public String toString() {
		return "AppTask [id=" + id + ", packagename=" + packagename
				+ ", taskstep=" + taskstep + ", cursec=" + cursec
				+ ", totalsec=" + totalsec + "]";
	}

}
