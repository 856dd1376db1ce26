/*
 * Converts dp to whole pixels, rounding half up: 3 dp at density 1.5 gives 5.
 */
package com.android.util;

import android.content.Context;

public class MainUtils {

	/** dp转px */
	public static int Dp2Px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

}
