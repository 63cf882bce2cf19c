package com.nhncorp.nelo2.android;

import android.app.Application;

/**
 * Stand-in for the Nelo2 crash-report SDK (no registry serves it): it keeps the settings the app
 * gives it and sends nothing.
 */
public final class NeloLog {

    static Application application;
    static NeloSendMode sendMode;
    static String logSource;

    public static void init(Application app) {
        application = app;
    }

    public static void setNeloSendMode(NeloSendMode mode) {
        sendMode = mode;
    }

    public static void setLogSource(String source) {
        logSource = source;
    }
}
