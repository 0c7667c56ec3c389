/*
 * getBundle is final, so every ping subclass sends this same createBundle(1) bundle.
 */
package cn.dralavo.sdk.params;

import android.os.Bundle;

import cn.dralavo.sdk.api.request.BundleRequest;

public class PingRequest extends BundleRequest {
	
	@Override
	public final Bundle getBundle() {
		return createBundle(1);
	}
	
}
