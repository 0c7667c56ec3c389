/*
 * Shows toasts behind a level gate. Every message is first logged through LogUtil2, and only calls
 * whose level is above 8 go on to display a toast, cut to 150 characters. The overloads without a
 * context use AppContext.context.
 */
package cn.dralavo.base.tools;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.dralavo.base.AppContext;

public final class ToastUtil {

    public static void showToast(Context context, String message) {
        displayToast(context, message, Toast.LENGTH_SHORT, (byte)10);
    }
    
    private static void displayToast(Context context, String message, int duration, byte level) {
        // With no context, the message is only logged, with a prefix that says why.
        if (context == null) {
            LogUtil2.logError("Toast: Context is null:" + message);
        } else {
            LogUtil2.logError(message);
            // only levels above 8 show a toast, lower ones are just logged
            if (level > 8) {
                try {
                    // Longer messages are cut to their first 150 characters plus "...", so a
                    // 200-character message shows 153 characters.
                    Toast.makeText(context, message.length() > 150 ? (message.substring(0, 150) + "...") : message, duration)
                            .show();
                } catch (Exception e) {
                	Log.e(context.getPackageName(), e.getMessage());
                }
            }
        }
    }
    
    public static void showToast(String message) {
        showToast(AppContext.context, message);
    }

    public static void showLongToast(Context context, String message) {
        displayToast(context, message, Toast.LENGTH_LONG, (byte)10);
    }

    public static void showLongToast(String message) {
        displayToast(AppContext.context, message, Toast.LENGTH_SHORT, (byte)6);
    }
}
