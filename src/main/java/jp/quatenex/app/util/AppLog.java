package jp.quatenex.app.util;

import android.util.Log;

/**
 * Logging front end that does nothing while enabled is false; every call swallows any Exception or
 * Error thrown by logging.
 */
public final class AppLog {
    private static boolean enabled = false;
    private static String TAG = "SnapMovie";

    private static void printError(Throwable error) {
        // Stack traces are printed only when logging is enabled, so failures stay silent in quiet
        // builds.
        if (enabled && error != null) {
            error.printStackTrace();
        }
    }

    /**
     * Untagged variants use the fixed TAG and do not check message for null.
     */
    public static void debug(String message) {
        if (enabled) {
            try {
                Log.d(TAG, message);
            } catch (Exception e) {
                printError(e);
            } catch (Error error) {
                printError(error);
            }
        }
    }

    public static void warn(String message) {
        if (enabled) {
            try {
                Log.w(TAG, message);
            } catch (Exception e) {
                printError(e);
            } catch (Error error) {
                printError(error);
            }
        }
    }

    public static void error(String message) {
        if (enabled) {
            try {
                Log.e(TAG, message);
            } catch (Exception e) {
                printError(e);
            } catch (Error error) {
                printError(error);
            }
        }
    }

    /**
     * Tagged variants skip null messages but pass the tag through unchecked.
     */
    public static void verbose(String tag, String message) {
        if (enabled && message != null) {
            try {
                Log.v(tag, message);
            } catch (Exception e) {
                printError(e);
            } catch (Error error) {
                printError(error);
            }
        }
    }

    public static void info(String tag, String message) {
        if (enabled && message != null) {
            try {
                Log.i(tag, message);
            } catch (Exception e) {
                printError(e);
            } catch (Error error) {
                printError(error);
            }
        }
    }

    public static void debugWithTag(String tag, String message) {
        if (enabled && message != null) {
            try {
                Log.d(tag, message);
            } catch (Exception e) {
                printError(e);
            } catch (Error error) {
                printError(error);
            }
        }
    }

    public static void trace(String tag, String message) {
        verbose(tag, message);
    }

    public static void warnWithTag(String tag, String message) {
        if (enabled && message != null) {
            try {
                Log.w(tag, message);
            } catch (Exception e) {
                printError(e);
            } catch (Error error) {
                printError(error);
            }
        }
    }

    public static void errorWithTag(String tag, String message) {
        if (enabled && message != null) {
            try {
                Log.e(tag, message);
            } catch (Exception e) {
                printError(e);
            } catch (Error error) {
                printError(error);
            }
        }
    }

    /**
     * The message must be non-null even when only the throwable carries useful detail.
     */
    public static void errorWithTrace(String tag, String message, Throwable ex) {
        if (enabled && message != null) {
            try {
                Log.e(tag, message, ex);
            } catch (Exception e) {
                printError(e);
            } catch (Error error) {
                printError(error);
            }
        }
    }
}
