package com.solsatia.request;

public class ResponseCodes {

	/** The reply's status key; RequestClient fills it from the packet header when the body lacks it. */
	public static final String KEY_RES_CODE = "res_code";

	public static final int RES_SUCCESS = 0;
}
