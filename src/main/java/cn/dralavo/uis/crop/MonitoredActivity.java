package cn.dralavo.uis.crop;

import android.app.Activity;

/**
 * An Activity that tells background work whether it is still alive.
 */
public class MonitoredActivity extends Activity {
	boolean destroyed;

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}
}
