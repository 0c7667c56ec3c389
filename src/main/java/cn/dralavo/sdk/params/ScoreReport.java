/*
 * Sends score and msg in one bundle; if score is never set, Integer.MIN_VALUE is the value that
 * goes out.
 */
package cn.dralavo.sdk.params;

import android.os.Bundle;

import cn.dralavo.sdk.api.request.BundleRequest;

public final class ScoreReport extends BundleRequest{
	
	// 上报的积分
	public int score = Integer.MIN_VALUE;
	// 随积分一起上报的消息
	public String msg = null;
	
	@Override
	public final Bundle getBundle() {
		Bundle bundle = createBundle(2);
		
		putInt(bundle, "score", score);
		putString(bundle, "msg", msg);
		
		return bundle;
	}
	
}
