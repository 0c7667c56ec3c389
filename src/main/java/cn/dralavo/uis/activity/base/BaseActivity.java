/*
 * Adds an ActivityTracker.isInBackground query that runs before SDKBaseActivity.onResume calls
 * ActivityTracker.onResume.
 */
package cn.dralavo.uis.activity.base;

import cn.dralavo.base.tools.ActivityTracker;
import cn.dralavo.uis.activity.SDKBaseActivity;

public abstract class BaseActivity extends SDKBaseActivity {
	@Override
	protected void onResume() {
		ActivityTracker.isInBackground();
		super.onResume();
	}
}
