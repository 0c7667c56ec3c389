/*
 * A serializable item holding a title, a diamond amount, a times count and a finish count, plus
 * id, state and type. Its natural order moves items with state 2 after all others.
 */
package com.elnera.model;

import java.io.Serializable;

public class DiaItem implements Serializable, Comparable<DiaItem> {

	/**
	 * A fixed value keeps the serialized form readable across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private int state;
	private int type;
	private String title;
	private int diamond;
	private int times;
	private int finish;

	public DiaItem(int id, int state, int type, String title, int diamond,
			int times, int finish) {
		super();
		this.id = id;
		this.state = state;
		this.type = type;
		this.title = title;
		this.diamond = diamond;
		this.times = times;
		this.finish = finish;
	}

	@Override
	public int compareTo(DiaItem another) {
		// Maps state 2 to 1 and every other state to 0, so the result is -1, 0 or 1. For example,
		// state 2 against state 0 gives 1, placing the state-2 item later. All non-2 states tie,
		// so a stable sort such as Collections.sort keeps their existing order.
		int mine = this.state == 2 ? 1 : 0;
		int other = another.getState() == 2 ? 1 : 0;
		return mine - other;
	}

	public int getDiamond() {
		return diamond;
	}

	public int getFinish() {
		return finish;
	}

	public int getId() {
		return id;
	}

	public int getState() {
		return state;
	}

	public int getTimes() {
		return times;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public void setDiamond(int diamond) {
		this.diamond = diamond;
	}

	public void setFinish(int finish) {
		this.finish = finish;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "DiaItem [id=" + id + ", state=" + state + ", type=" + type
				+ ", title=" + title + ", diamond=" + diamond + ", times="
				+ times + ", finish=" + finish + "]";
	}
}
