/*
 * Converts dp to pixels, rounding half up: 10 dp at density 1.5 gives 15 px, and 3 dp gives 4.5 +
 * 0.5 = 5.
 */
package com.allevia.ad.publish.request;

import android.content.Context;

public class DensityUtil {

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp(Context context, float dp) {
		return dpToPx(context, dp);
	}
}
