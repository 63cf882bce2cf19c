/*
 * Converts dp to pixels with the display density, rounding half up by adding 0.5 before the cast:
 * 10 dp at density 1.5 gives (int) 15.5 = 15.
 */
package jp.quatenex.common.android.notice.util;

import android.content.Context;

public final class DensityUtil {
	
    public static int dpToPx(Context context, double dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5);
    }

}
