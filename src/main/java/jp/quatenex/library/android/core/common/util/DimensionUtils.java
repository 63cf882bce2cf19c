package jp.quatenex.library.android.core.common.util;

import android.content.Context;

/**
 * dp to pixel helpers: scale() turns dp into (fractional) pixels, toPixelSize() rounds pixels to
 * a whole size.
 */
public final class DimensionUtils {

    public static float scale(Context context, float dp) {
        // For example, 10 dp at density 2.0 (xhdpi) is 20.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int toPixelSize(Context context, float px) {
        // Adds 0.5 and truncates: 20.4 gives 20 and 20.5 gives 21.
        return (int) (px + 0.5f);
    }
}
