/*
 * Supplies no parameters: getBundle returns null instead of a bundle.
 */
package cn.dralavo.sdk.params;

import android.os.Bundle;

import cn.dralavo.sdk.api.request.BundleRequest;

public final class NullRequest extends BundleRequest {
	
	@Override
	public final Bundle getBundle() {
		return null;
	}

}
