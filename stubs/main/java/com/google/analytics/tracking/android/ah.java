package com.google.analytics.tracking.android;

/**
 * Stand-in for Google Analytics v3's logger (see m).
 */
public final class ah {

    public enum a {
        VERBOSE, INFO, WARNING, ERROR
    }

    private a level = a.WARNING;

    /** Sets the log level. */
    public void a(a level) {
        this.level = level;
    }
}
