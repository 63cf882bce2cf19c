package jp.quatenex.library.android.core.common.util;

import android.os.Debug;

/**
 * Crash reports are collected unless a debugger is attached, where the debugger shows the crash.
 */
public final class CrashReportSettings {

    public static boolean isEnabled() {
        // Checked on each call, so attaching a debugger later turns reports off from then on.
        return !Debug.isDebuggerConnected();
    }
}
