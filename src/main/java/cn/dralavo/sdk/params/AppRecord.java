package cn.dralavo.sdk.params;

public final class AppRecord {
	// app的_id
	public String id = null;
	public String msg = null;
	// 给予的是金额还是积分
	public boolean isMoney;
	// 给予的积分 or 金额
	public int score = -1;
	public int money = -1;
}
