/*
 * Tracks which activity is in front and when it resumed or paused, so callers can ask whether the
 * app has stayed out of the foreground for over five seconds.
 */
package cn.dralavo.base.tools;

import android.app.Activity;

//该类只能用来统计不同的activity之间的后台跳转
public final class ActivityTracker {
	private static Activity currentActivity = null;
	private static Long resumeTime = null;
	private static Long pauseTime = null;
	
	public static void onResume(Activity activity) {
		currentActivity = activity; 
		resumeTime = System.currentTimeMillis();
		pauseTime = null;
	} 
	
	//从未 resume 或最后一次 pause 超过5秒视为在后台
	public static boolean isInBackground() {
		boolean b = false;
		if (resumeTime == null) {
			b = true;
		} else {
			if (pauseTime == null) {
				b = false;
			} else {		
				long d = System.currentTimeMillis() - pauseTime;
				if (d > 5000) {
				    b = true;
				}
			}
		}
	    return b;
	}
	
	public static void onPause(Activity activity) {		
		// A pause from an activity already replaced by a newer resume is ignored.
		if (currentActivity == activity) {
		    currentActivity = null; 
		    pauseTime = System.currentTimeMillis();
		}	    
	}
}
