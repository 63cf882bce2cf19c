/*
 * Thin wrapper over android.util.Log bound to one tag that is checked at construction. Debug
 * output depends on AppConfig's enabled flag, while error and warn depend on Log.isLoggable for
 * the tag. A null message prints as "null", and a Throwable message logs its own message together
 * with its stack trace.
 */
package jp.quatenex.log;

import android.util.Log;

import jp.quatenex.config.AppConfig;

public final class Logger {
    public static final Logger DEFAULT = new Logger("n");
    protected final String tag;

    public Logger(String tag) {
        if (tag == null) {
            throw new NullPointerException("tag is null.");
        }
        // Android's Log.isLoggable rejects tags longer than 23 characters, so such tags fail here
        // rather than inside error or warn.
        if (23 < tag.length()) {
            throw new IllegalArgumentException("tag's length is over 23. : " + tag);
        }

        this.tag = tag;
    }
    
    public final void debug(Object message) {
        // Unlike error and warn, debug never consults Log.isLoggable; only AppConfig.enable
        // decides.
        if (!AppConfig.isEnabled()) {
            return;
        }
        if (message == null) {
            Log.d(this.tag, "null");
        
        } else if (message instanceof Throwable) {
            Throwable t = (Throwable) message;
            Log.d(this.tag, t.getMessage(), t);

        } else {
            Log.d(this.tag, message.toString());
        }
    }
    
    public final void error(Object message, Throwable throwable) {
        // isLoggable compares against the tag's configured level, which defaults to INFO, so ERROR
        // passes unless that level is raised.
        if (!Log.isLoggable(tag, Log.ERROR)) {
            return;
        }
        Log.e(this.tag, message == null ? "null" : message.toString(), throwable);
    }

    public final void warn(Object message) {
        if (!Log.isLoggable(tag, Log.WARN)) {
            return;
        }
        if (message == null) {
            Log.w(this.tag, "null");
        
        } else if (message instanceof Throwable) {
            Throwable t = (Throwable) message;
            Log.w(this.tag, t.getMessage(), t);

        } else {
            Log.w(this.tag, message.toString());
        }
    }
}
