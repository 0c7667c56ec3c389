/*
 * Sends only serviceTag, under the service_tag key, in a bundle from createBundle(2).
 */
package cn.dralavo.sdk.params;

import android.os.Bundle;

import cn.dralavo.sdk.api.request.BundleRequest;

public final class ServiceTagRequest extends BundleRequest{
	
	public String serviceTag = null;
	
	@Override
	public final Bundle getBundle() {
		
		Bundle bundle = createBundle(2);
		
		putString(bundle, "service_tag", serviceTag);

		return bundle;
	}
	
}
