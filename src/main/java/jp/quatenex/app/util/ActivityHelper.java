package jp.quatenex.app.util;

import android.app.Activity;

/**
 * Keeps the activity it helps.
 */
public final class ActivityHelper {

    /**
     * Package-private, so classes in this package reach the activity directly.
     */
    final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }
}
