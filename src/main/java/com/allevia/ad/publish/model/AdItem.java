/*
 * Plain holder for one step. Several getter pairs return one field under two names: getId and
 * getAdId, getPkName and getPkgName, getIcon and getImage, getOut and getPoints, getState and
 * getStatus. state is the only field that can change after construction.
 */
package com.allevia.ad.publish.model;

/**
 * One step of an ad's task: name is the app's title, title the step's.
 */
public class AdItem {

	private int adId;
	private int step;
	private String name;
	private String title;
	private String pkgName;
	private String icon;
	private long out;
	private int day;
	private int minute;
	private int state;

	public AdItem(int adid, int step, String name, String title,
			String pkgname, String icon, long out, int day, int minute,
			int state) {
		this.adId = adid;
		this.step = step;
		this.name = name;
		this.title = title;
		this.pkgName = pkgname;
		this.icon = icon;
		this.out = out;
		this.day = day;
		this.minute = minute;
		this.state = state;
	}

	public int getId() {
		return adId;
	}

	public int getAdId() {
		return adId;
	}

	public int getStep() {
		return step;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns name, the app's title, because there is no separate subtitle field.
	 */
	public String getSubtitle() {
		return name;
	}

	/**
	 * Built from minute, so a minute of 3 reads 试玩3分钟 ("try for 3 minutes").
	 */
	public String getDescription() {
		return "试玩" + minute + "分钟";
	}

	public String getPkName() {
		return pkgName;
	}

	public String getPkgName() {
		return pkgName;
	}

	public String getIcon() {
		return icon;
	}

	public String getImage() {
		return icon;
	}

	public long getOut() {
		return out;
	}

	/**
	 * getPoints exposes the same out value as getOut.
	 */
	public long getPoints() {
		return out;
	}

	public int getDay() {
		return day;
	}

	public int getMinute() {
		return minute;
	}

	public int getState() {
		return state;
	}

	public int getStatus() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
