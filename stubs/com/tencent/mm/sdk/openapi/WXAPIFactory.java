/*
 * Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), which no registry
 * serves. The api it creates reads what WeChat hands back from the intent that starts the app's
 * callback screen: an int extra "wx_resp_errcode" is a response, passed to onResp; an intent
 * with only "wx_transaction" is a request, passed to onReq. handleIntent answers false for an
 * intent that carries neither, or before registerApp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	private static final String EXTRA_ERRCODE = "wx_resp_errcode";
	private static final String EXTRA_TRANSACTION = "wx_transaction";

	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			private String registered;

			@Override
			public boolean registerApp(String id) {
				if (id == null || !id.equals(appId)) {
					return false;
				}
				registered = id;
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (registered == null || intent == null || handler == null) {
					return false;
				}
				if (intent.hasExtra(EXTRA_ERRCODE)) {
					BaseResp resp = new BaseResp();
					resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, 0);
					handler.onResp(resp);
					return true;
				}
				if (intent.hasExtra(EXTRA_TRANSACTION)) {
					handler.onReq(new BaseReq());
					return true;
				}
				return false;
			}
		};
	}
}
