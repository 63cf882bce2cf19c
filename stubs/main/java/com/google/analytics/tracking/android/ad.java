package com.google.analytics.tracking.android;

import android.content.Context;

/**
 * Stand-in for Google Analytics v3's GoogleAnalytics singleton (see m).
 */
public final class ad {

    private static ad instance;

    private final ah logger = new ah();

    public static synchronized ad a(Context context) {
        if (instance == null) {
            instance = new ad();
        }
        return instance;
    }

    /** The logger. */
    public ah d() {
        return logger;
    }
}
