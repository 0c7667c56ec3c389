/*
 * Stand-in for the old WeChat SDK's api interface (com.tencent.mm.sdk.openapi), which no registry
 * serves: registerApp and handleIntent, the members WXEntryActivity calls.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
