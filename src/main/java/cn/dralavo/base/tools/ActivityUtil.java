/*
 * Finishes activities and applies window transitions from two shared animation resource ids.
 * finishWithTransition calls finish before the override, and overrideAnimation does nothing unless
 * both ids are non-negative.
 */
package cn.dralavo.base.tools;

import android.app.Activity;

public class ActivityUtil {
	public static int enterAnim = -1;
	public static int exitAnim = -1;
	
	public static int spareAnimC = -1;
	public static int spareAnimD = -1;
	public static int spareAnimE = -1;
	public static int spareAnimF = -1;
	public static int spareAnimG = -1;
	public static int spareAnimH = -1;
	public static int spareAnimI = -1;
	public static int spareAnimJ = -1;
	public static int spareAnimK = -1;
	
	public static void finishWithTransition(Activity activity) {
        // finish comes first so that the pending transition applies to this exit.
        activity.finish();
        applyDefaultAnimation(activity);
    }
	
	public static void overrideAnimation(Activity activity, int enter_anim, int exit_anim){
		if(activity==null){
			LogUtil2.logError("overrideAnimation: is null");
			return;
		}
		if(enter_anim>=0 && exit_anim>=0){
		// When the activity is hosted inside a parent, the transition is applied to the parent
		// instead.
		Activity parent = activity.getParent();
		if(parent!=null) activity = parent;
		
			activity.overridePendingTransition(enter_anim,exit_anim);
		}
	}
	
    public static void applyDefaultAnimation(Activity activity) {
        overrideAnimation(activity, enterAnim, exitAnim);
    }
    
}
