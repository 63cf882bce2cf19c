/*
 * Logs each completed seek of the share screen's player together with the current mIsSharing flag.
 * It changes no state.
 */
package com.linecorp.linesnapmovie.activity;

import android.media.MediaPlayer;

import jp.quatenex.app.util.AppLog;

final class ShareSeekListener implements MediaPlayer.OnSeekCompleteListener {
    final ShareActivity activity;
    ShareSeekListener(ShareActivity activity) { this.activity = activity; }

    @Override
    public final void onSeekComplete(MediaPlayer mp) {
        AppLog.debugWithTag("ShareActivity",
                "in onSeekCompleteListener.onSeekComplete, isSharing=" + activity.mIsSharing);
    }
}
