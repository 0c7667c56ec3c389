/*
 * Serializable holder of a user's gold, nickname, token, ID and type; only the token can be read
 * back here.
 */
package com.melrilix.gamerun.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {
	/**
	 * A fixed UID keeps serialized instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 4519862203641718391L;
	/**金币*/
	private int gold;
	/**昵称*/
	private String nickName;
	/**令牌*/
	private String token;
	/**用户ID*/
	private String uid;
	/**用户类型*/
	private int type;

	public void setGold(int gold) {
		this.gold = gold;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setType(int type) {
		this.type = type;
	}
}
