/*
 * Wraps String.format so that a bad format is logged instead of thrown. It returns null both when
 * no application context is set and when formatting fails.
 */
package cn.dralavo.base.tools;

import cn.dralavo.base.AppContext;

public final class FormatUtil {

    public static String format(String format, Object... args) {
        String result = null;
        if (AppContext.context != null) {
            try {
                result = String.format(format, args);
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
        }
        return result;
    }
}
