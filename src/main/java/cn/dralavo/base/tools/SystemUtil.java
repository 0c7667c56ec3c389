/*
 * Static Android helpers that read a manifest meta-data string, broadcast a request for a
 * home-screen shortcut, tell whether the calling process is the app's main process, and look for a
 * launcher favorite titled with the app label. The methods share no state. Most catch exceptions,
 * pass them to LogUtil2.logException and fall back to null or false.
 */
package cn.dralavo.base.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

public final class SystemUtil {
    
    /**
     * Returns null when context is null, the app has no meta-data bundle, the key is missing or
     * not a String, or the lookup throws.
     */
    public static String getMetaValue(Context context, String key) {
        String value = null;
        try {
            if (context != null) {
                String packageName = context.getPackageName();
                ApplicationInfo appInfo;
                // Without GET_META_DATA the returned ApplicationInfo carries no metaData bundle.
                appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                Bundle bundle = appInfo != null ? appInfo.metaData : null;
                if (bundle != null) {
                    value = bundle.getString(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil2.logException(e, "getMetaValue");
        } catch (Exception e) {
            LogUtil2.logException(e, "getMetaValue");
        }
        return value;
    }
    
    /**
     * True means only that the broadcast was sent, not that a launcher added the shortcut. The
     * shortcut starts the class to as a MAIN/LAUNCHER activity in the caller's package.
     */
    public static boolean addShortcut(Activity activity, Class to, String appName) {
        boolean ok = false;
        try {
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // 快捷方式名称
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
            shortcut.putExtra("duplicate", false); // 不允许重复创建
            Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
            shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shortcutIntent.setClassName(activity, to.getName());
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            // 快捷方式的图标
            Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(activity,
                    activity.getApplicationInfo().icon != 0 ? activity.getApplicationInfo().icon : android.R.drawable.sym_def_app_icon);
            // An application icon id of 0 means none is declared, so the platform default app icon
            // is used instead.
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            activity.sendBroadcast(shortcut);
            ok = true;
        } catch (Exception e) {
            LogUtil2.logException(e,"添加快捷方式");
        }        
        return ok;
    }

    /**
     * Finds this process's name by matching its pid in the running-process list, then compares it
     * with the package name, which the default process carries. Returns false for a null context
     * or package name, when no entry matches, or on any exception.
     */
    public static boolean isMainProcess(Context context) {
        boolean result = false;
        try {
            if (context == null) {
                return result;
            }
            String packageName = context.getPackageName();
            if (packageName == null) {
                Log.e("SystemTool", "Fail to get package name");
                return result;
            }
            String processName = null;
            if (context != null) {
                ActivityManager am = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
                int pid = android.os.Process.myPid();
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        processName = info.processName;
                        break;
                    }
                }

            }
            if (packageName.equals(processName)) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
        	LogUtil2.logException(e, "isMainProcess");
        }
        return result;
    }
    
    /**
     * 检查是否存在某个快捷方式
     * 
     * @param cx
     *            上下文
     */
    public static boolean hasShortcut(Context cx) {
        // If the label lookup throws, appName stays null and the query below still runs with it.
        String appName = null;
        try {
        	PackageManager pm = cx.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(cx.getPackageName(), PackageManager.GET_META_DATA);
            appName = pm.getApplicationLabel(ai).toString();
        } catch (Exception e) {
        }

        int sdk_ver = Build.VERSION.SDK_INT;
        String uriStr;

        // Below API level 8 the older launcher settings authority is queried, otherwise the
        // launcher2 one.
        if (sdk_ver < 8) {
            uriStr = "content://com.android.launcher.settings/favorites?notify=true";
        } else {
            uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
        }

        final Uri CONTENT_URI = Uri.parse(uriStr);
        // A null cursor or zero matching rows gives false. The finally block closes the cursor on
        // every path, including the early true return.
        Cursor c = cx.getContentResolver().query(CONTENT_URI, null, "title=?", new String[] { appName }, null);

        try {
            if (c != null && c.getCount() > 0) {
                return true;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }
}
