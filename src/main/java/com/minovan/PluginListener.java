/*
 * Relays plugin lifecycle to the host activity: start does nothing, and finish closes the activity
 * once, then clears it so repeat calls do nothing.
 */
package com.minovan;

import android.app.Activity;

import com.minovan.iexternalinterface.IPluginListener;

public class PluginListener implements IPluginListener{
	
	private Activity mMainActivity = null;
	
	public PluginListener (Activity _activity) {
		mMainActivity = _activity;
	}
	
	@Override
	public void Plugin_Start() {
	}

	@Override
	public void Plugin_Finish() {
		if (mMainActivity != null){
			mMainActivity.finish();
			mMainActivity = null;
		}
	}

}
