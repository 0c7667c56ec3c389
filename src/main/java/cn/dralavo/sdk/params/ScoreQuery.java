/*
 * Reads the score key from the response into score; saveToDb only delegates to the base class and
 * stores nothing extra here.
 */
package cn.dralavo.sdk.params;

import android.os.Bundle;

import cn.dralavo.base.tools.JsonTool;
import cn.dralavo.sdk.api.request.JsonRequest;

public final class ScoreQuery extends JsonRequest{
	
	// 服务器返回的积分
	public int score = 0;

	@Override
	public final void parseData() {
		score = JsonTool.optIntValue(takeData(), "score");
	}

	@Override
	public final void saveToDb(String jsonResult, Bundle extra) {
		super.saveToDb(jsonResult, extra);
	}

}
