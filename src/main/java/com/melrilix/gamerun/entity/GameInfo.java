/*
 * A serializable bean for one game's listing: identity, display text, rating, links, script and
 * engine settings. Each private field has a plain getter and setter with no validation or
 * conversion. Most values, including counts, times and yes/no flags, are kept as strings; only
 * score is a float and status an int. Until set, string fields are null, status is 0 and score is
 * 0.0.
 */
package com.melrilix.gamerun.entity;

import java.io.Serializable;

public class GameInfo implements Serializable {
	/**
	 * Java serialization compares this value when reading, so changing it makes GameInfo objects
	 * serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1307988672797869020L;
	/**应用ID*/
	private String app_id;
	/**应用名称*/
	private String app_name;
	/**Logo图标ID*/
	private String logo_id;
	/** 应用类型*/
	private String app_type;
	/**是否免费*/
	private String is_free;
	/**使用次数*/
	private String used_times;
	/**评分*/
	private float score;
	/**更新时间*/
	private String update_time;
	/**应用版本*/
	private String app_version;
	/**作者*/
	private String app_ahthor;
	/**应用链接*/
	private String app_url;
	/**是否横视*/
	private String is_horization;
	/**简介*/
	private String app_summary;
	/**介绍*/
	private String app_introduction;

	/**编号*/
	private String sort_num;
	/**状态*/
	private int status;
	/**游戏LOGO*/
	private String logo_url;
	//游戏画面 截图
	private String pic_urls;
	//游戏脚本
	private String codes;
	//使用的引擎代码
	private String engine_code;
	//引擎参数
	private String engine_param;
	//游戏玩法说明
	private String app_playway;

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getLogo_id() {
		return logo_id;
	}

	public void setLogo_id(String logo_id) {
		this.logo_id = logo_id;
	}

	public String getApp_summary() {
		return app_summary;
	}

	public void setApp_summary(String app_summary) {
		this.app_summary = app_summary;
	}

	public String getApp_introduction() {
		return app_introduction;
	}

	public void setApp_introduction(String app_introduction) {
		this.app_introduction = app_introduction;
	}

	public String getApp_url() {
		return app_url;
	}

	public void setApp_url(String app_url) {
		this.app_url = app_url;
	}

	public String getIs_horization() {
		return is_horization;
	}

	public void setIs_horization(String is_horization) {
		this.is_horization = is_horization;
	}

	public String getApp_type() {
		return app_type;
	}

	public void setApp_type(String app_type) {
		this.app_type = app_type;
	}

	/**
	 * Returns the flag as stored text, so callers must compare strings rather than test a boolean;
	 * it is null if never set.
	 */
	public String getIs_free() {
		return is_free;
	}

	public void setIs_free(String is_free) {
		this.is_free = is_free;
	}

	/**
	 * A count kept as a string; callers that need arithmetic must parse it and handle null or
	 * non-numeric text themselves.
	 */
	public String getUsed_times() {
		return used_times;
	}

	public void setUsed_times(String used_times) {
		this.used_times = used_times;
	}

	/**
	 * A primitive float, so an unset score reads as 0.0 and cannot be told apart from a real zero.
	 */
	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getApp_version() {
		return app_version;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public String getApp_ahthor() {
		return app_ahthor;
	}

	public void setApp_ahthor(String app_ahthor) {
		this.app_ahthor = app_ahthor;
	}

	public String getSort_num() {
		return sort_num;
	}

	public void setSort_num(String sort_num) {
		this.sort_num = sort_num;
	}

	/**
	 * A primitive int, so an unset status reads as 0.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}


	public String getLogo_url() {
		return logo_url;
	}

	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}

	/**
	 * The screenshots field is one string; the getter returns it whole and does no splitting.
	 */
	public String getPic_urls() {
		return pic_urls;
	}

	public void setPic_urls(String pic_urls) {
		this.pic_urls = pic_urls;
	}

	public String getCodes() {
		return codes;
	}

	/**
	 * The script text is stored as given, with no length or null check.
	 */
	public void setCodes(String codes) {
		this.codes = codes;
	}

	public String getEngine_code() {
		return engine_code;
	}

	public void setEngine_code(String engine_code) {
		this.engine_code = engine_code;
	}

	public String getEngine_param() {
		return engine_param;
	}

	/**
	 * The setter stores the engine parameters verbatim; nothing in this class reads or parses
	 * them.
	 */
	public void setEngine_param(String engine_param) {
		this.engine_param = engine_param;
	}

	public String getApp_playway() {
		return app_playway;
	}

	public void setApp_playway(String app_playway) {
		this.app_playway = app_playway;
	}
}
