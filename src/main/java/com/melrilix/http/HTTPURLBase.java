/*
 * Endpoint URLs are joined from BASEURL and GameRunActivity.channelCode once, when the class
 * loads. Reassigning either afterwards does not change pay or partnerInfo.
 */
package com.melrilix.http;

import com.melrilix.gamerun.GameRunActivity;

public class HTTPURLBase {

	public static String BASEURL = "http://h5.playportal.example";

	// 请求支付的地址
	public static String pay = BASEURL + "/api/pay/rechargeorpurchase";

	//下面这个获取的是渠道地址
	public static String partnerInfo = BASEURL + "/channel/" + GameRunActivity.channelCode + "/info";
}
