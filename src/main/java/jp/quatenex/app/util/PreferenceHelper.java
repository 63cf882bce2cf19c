package jp.quatenex.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Lazily caches one SharedPreferences for the process; every accessor tries to open it first and
 * falls back to a default when no context has been given yet.
 */
public final class PreferenceHelper {
    public static String prefName = "snapmovie";
    public static int prefMode = 0;
    private static SharedPreferences sharedPrefs;

    private static void initPrefs(Context context) {
        // Once cached, the file is never reopened, so changing prefName or prefMode afterwards has
        // no effect.
        if ((sharedPrefs == null) && (context != null)) {
            sharedPrefs = context.getSharedPreferences(prefName, prefMode);
        }
    }

    public static boolean setString(Context context, String key, String value) {
        if (sharedPrefs == null) {
            initPrefs(context);
        }
        // commit() writes synchronously and returns whether it succeeded; false also covers the
        // case where no context was ever available.
        return (sharedPrefs != null ? sharedPrefs.edit().putString(key, value).commit() : false);
    }

    public static boolean setBoolean(Context context, String key, boolean value) {
        if (sharedPrefs == null) {
            initPrefs(context);
        }
        return (sharedPrefs != null ? sharedPrefs.edit().putBoolean(key, value).commit() : false);
    }

    public static String getString(Context context, String key) {
        if (sharedPrefs == null) {
            initPrefs(context);
        }
        // A missing key and a missing store both read as the empty string, so callers cannot tell
        // them apart.
        return (sharedPrefs != null ? sharedPrefs.getString(key, "") : "");
    }

    public static boolean getBoolean(Context context, String key) {
        if (sharedPrefs == null) {
            initPrefs(context);
        }
        return (sharedPrefs != null ? sharedPrefs.getBoolean(key, false) : false);
    }
}
