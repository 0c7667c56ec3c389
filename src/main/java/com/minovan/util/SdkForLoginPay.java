package com.minovan.util;

import android.app.Activity;
import android.content.Intent;

import com.melrilix.gamerun.PlayActivity;

/** The Laya plugin's pay bridge: opens the pay page and hands its result back. */
public class SdkForLoginPay {

	public interface Payback {
		void onPayback(boolean isPaid);
	}

	public static Payback mPayback;

	public static void pay(Activity activity, String url, Payback payback) {
		mPayback = payback;
		Intent intent = new Intent(activity, PlayActivity.class);
		intent.putExtra("type", 2);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}
}
