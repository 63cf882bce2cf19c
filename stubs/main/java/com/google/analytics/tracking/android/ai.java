package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics v3's hit builder (see m).
 */
public final class ai {

    private final Map<String, String> hit = new HashMap<String, String>();

    /** An event hit: category, action and label. */
    public static ai a(String category, String action, String label) {
        ai builder = new ai();
        builder.hit.put("&t", "event");
        builder.hit.put("&ec", category);
        builder.hit.put("&ea", action);
        builder.hit.put("&el", label);
        return builder;
    }

    public Map<String, String> a() {
        return new HashMap<String, String>(hit);
    }
}
