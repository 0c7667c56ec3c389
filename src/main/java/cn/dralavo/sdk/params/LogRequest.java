/*
 * Packs the type, tag, msg and md5 fields into a bundle from createBundle(4), each under a key of
 * the same name.
 */
package cn.dralavo.sdk.params;

import android.os.Bundle;

import cn.dralavo.sdk.api.request.BundleRequest;

public final class LogRequest extends BundleRequest{
	
	public String type = null, tag = null, msg = null, md5 = null, extra = null;

	@Override
	public final Bundle getBundle() {
		Bundle bundle = createBundle(4);
		
		putString(bundle, "type", type);
		putString(bundle, "tag", tag);
		putString(bundle, "msg", msg);
		putString(bundle, "md5", md5);
		
		return bundle;
	}
	
}
