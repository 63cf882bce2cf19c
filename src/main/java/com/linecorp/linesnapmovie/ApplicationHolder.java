/*
 * Process-wide static holder for the Application: it is set in onCreate, cleared in onTerminate,
 * and read through a synchronized getter that throws a RuntimeException while nothing is set.
 */
package com.linecorp.linesnapmovie;

import android.app.Application;

public final class ApplicationHolder {

    private static Application application = null;

    public static synchronized void setApplication(Application application) {
        ApplicationHolder.application = application;
    }

    public static synchronized void clearApplication() {
        application = null;
    }

    public static synchronized Application getApplication() {
        if (application == null) {
            throw new RuntimeException("Application is not loaded");
        }
        return application;
    }
}
