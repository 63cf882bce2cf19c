package jp.quatenex.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class AppEnvironment {

    /** A debuggable build is a development build: it sends no analytics. */
    public static boolean isDevelopment(Context context) {
        // FLAG_DEBUGGABLE mirrors the manifest's debuggable attribute.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
