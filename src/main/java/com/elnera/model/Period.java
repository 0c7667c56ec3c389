/*
 * Plain mutable record with seven int fields (tid, out, step, day, minute, pic and state) plus a
 * String title. Each field has a getter and setter, and toString prints all eight. It is not
 * Serializable, unlike DataTask or AppTask, so it cannot be put into an Intent extra as a
 * Serializable the way those can.
 */
package com.elnera.model;

public class Period {
	private int tid;
	private int out;
	private int step;
	private String title;
	private int day;
	private int minute;
	private int pic;
	private int state;

	/**
	 * Arguments are taken in declaration order with no checks. Swapping two int arguments, such as
	 * day and minute, compiles and silently stores them in the wrong fields.
	 */
	public Period(int tid, int out, int step, String title, int day,
			int minute, int pic, int state) {
		super();
		this.tid = tid;
		this.out = out;
		this.step = step;
		this.title = title;
		this.day = day;
		this.minute = minute;
		this.pic = pic;
		this.state = state;
	}

	public int getDay() {
		return day;
	}

	public int getMinute() {
		return minute;
	}

	public int getOut() {
		return out;
	}

	public int getPic() {
		return pic;
	}

	public int getState() {
		return state;
	}

	public int getStep() {
		return step;
	}

	public int getTid() {
		return tid;
	}

	public String getTitle() {
		return title;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public void setOut(int out) {
		this.out = out;
	}

	public void setPic(int pic) {
		this.pic = pic;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "Period [tid=" + tid + ", out=" + out + ", step=" + step
				+ ", title=" + title + ", day=" + day + ", minute=" + minute
				+ ", pic=" + pic + ", state=" + state + "]";
	}

}
