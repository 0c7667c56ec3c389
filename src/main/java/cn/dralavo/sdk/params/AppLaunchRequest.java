/*
 * Extends the app status bundle from AppStatusRequest with one extra key, launchResult, which is
 * false unless set.
 */
package cn.dralavo.sdk.params;

import android.os.Bundle;

public final class AppLaunchRequest extends AppStatusRequest {
	
	public boolean launchResult = false;
	
	@Override
	public final Bundle getBundle() {
		
		Bundle bundle = super.getBundle();
		
		putBoolean(bundle, "launchResult", launchResult);
		
		return bundle;
	}
	
}
