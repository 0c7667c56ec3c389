/*
 * Converts dimension strings such as "12dp", "12dip" or "30px" to pixels. Returns -1 for null, an
 * unknown unit or a bad number, and for dp values while AppContext.context is null.
 */
package cn.dralavo.base.tools;

import android.content.Context;

import cn.dralavo.base.AppContext;

public final class DensityTool {
	public static int parseDimension(String dimension) {
		int size = -1;
		if (dimension == null) {
			return size;
		}

		try {
			int pos = dimension.indexOf("dip");
			if (pos < 0) {
				pos = dimension.indexOf("dp");
			}

			if (pos >= 0) {
				float dip = Float.valueOf(dimension.substring(0, pos));
				Context ctx = AppContext.context;
				if (ctx != null) {
					final float scale = ctx.getResources().getDisplayMetrics().density;  
					// Adding 0.5 before truncation rounds to nearest: 11dp at density 1.5 gives
					// 16.5 + 0.5 = 17 px.
					size = (int) (dip * scale + 0.5f);
				}
			} else {
				pos = dimension.indexOf("px");
				if (pos >= 0) {
					// Pixel values are truncated, so "10.7px" becomes 10.
					size = (int)Float.valueOf(dimension.substring(0, pos)).floatValue();
				}
			}
		} catch (Exception e) {
			LogUtil2.logError("DensityTool:getSize:"+e+":"+e.getMessage());
		}
		
		return size;
	}
	
	public static int defaultSize = -1;
	
	public static int fallbackSize = -1;
}
