/*
 * Builds its request bundle straight from createBundle(1) and adds no keys of its own.
 */
package cn.dralavo.sdk.params;

import android.os.Bundle;

import cn.dralavo.sdk.api.request.BundleRequest;

public final class HeartbeatRequest extends BundleRequest{
	
	@Override
	public final Bundle getBundle() {
		return createBundle(1);
	}

}
