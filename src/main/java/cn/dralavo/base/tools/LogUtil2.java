/*
 * Writes every message at Android error level. The tag is the application package name once
 * AppContext.context is set, and the fixed defaultTag before that. The exception helpers build a
 * message, send it through logError, then print the stack trace.
 */
package cn.dralavo.base.tools;

import android.util.Log;

import cn.dralavo.base.AppContext;

public final class LogUtil2 {
    private static boolean logEnabled = true;
    private static String defaultTag = "com.example.tool";
    
    public static void logException(Exception e) {
        // Both toString and getMessage are logged, so the message often appears twice, e.g.
        // "java.io.IOException: x : x".
        logError(e + " : " + e.getMessage());
        e.printStackTrace();
    }

    public static void logException(Exception e, String methodName) {
        logError(methodName + ":" + e + " : " + e.getMessage());
        e.printStackTrace();
    }
    
    public static void logTagged(Object object, String message) {
        // If either argument is null, nothing is logged. Otherwise the message is prefixed with
        // the caller's simple class name, e.g. "##Foo##: msg".
        if (object == null || message == null) {
            return;
        }
        if (AppContext.context != null) {
            //use application package name as the tag
            if (object != null) {
                Log.e(AppContext.context.getPackageName(), "##" + object.getClass().getSimpleName() + "##: " + message);
            } else {
                Log.e(AppContext.context.getPackageName(), message);
            }
        } else {
            //use default tag
            if (object != null) {
                Log.e(defaultTag, "##" + object.getClass().getSimpleName() + "##: " + message);
            } else {
                Log.e(defaultTag, message);
            }
        }

    }

    public static void logError(String message) {
        if (message == null) {
            return;
        }
        if (AppContext.context != null) {
            //use application package name as the tag
            Log.e(AppContext.context.getPackageName(), message);
        } else {
            //use default tag
            Log.e(defaultTag, message);
        }
    }

    public static void logFormatted(String tag, String message) {
        if (message == null) {
            return;
        }
        // A null tag is formatted as the text "null", giving "null:msg".
        String log = String.format("%s:%s", tag, message);
        if (AppContext.context != null) {
            //use application package name as the tag
            Log.e(AppContext.context.getPackageName(), log);
        } else {
            //use default tag
            Log.e(defaultTag, log);
        }

    }


}
