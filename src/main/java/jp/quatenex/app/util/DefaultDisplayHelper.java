/*
 * Gives the display rotation by delegating straight to AppUtil.getDisplayRotation.
 */
package jp.quatenex.app.util;

import android.app.Activity;

public final class DefaultDisplayHelper implements DisplayHelper {

    @Override
    public int getDisplayRotation(Activity activity) {
        return AppUtil.getDisplayRotation(activity);
    }
}
