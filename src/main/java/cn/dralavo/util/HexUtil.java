package cn.dralavo.util;

import cn.dralavo.base.AppContext;
import cn.dralavo.base.tools.SystemUtil;

/**
 * The SDK's server, from the application meta-data "aso_server" (an absolute base url).
 */
public final class HexUtil {
    public static String getDefaultValue() {
        return SystemUtil.getMetaValue(AppContext.context, "aso_server");
    }
}
