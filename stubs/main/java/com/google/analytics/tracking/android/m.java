package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics v3's tracker (no registry serves the SDK), under the short name the
 * app imports. It keeps the fields that are set and sends nothing.
 */
public final class m {

    private static m instance;

    private final Map<String, String> fields = new HashMap<String, String>();

    public static synchronized m a(Context context) {
        if (instance == null) {
            instance = new m();
        }
        return instance;
    }

    /** An activity starts. */
    public void a(Activity activity) {
        fields.put("&cd", activity.getClass().getSimpleName());
    }

    /** The activity stops. */
    public void a() {
        fields.remove("&cd");
    }

    /** Sets a field; null removes it. */
    public void a(String key, String value) {
        if (value == null) {
            fields.remove(key);
        } else {
            fields.put(key, value);
        }
    }

    /** Sends a hit: nothing leaves the device. */
    public void a(Map<String, String> hit) {
    }
}
