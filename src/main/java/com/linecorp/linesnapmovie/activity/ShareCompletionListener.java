/*
 * When playback on the share screen finishes, stores the player's duration in mRecorderDuration
 * and makes the play button visible again.
 */
package com.linecorp.linesnapmovie.activity;

import android.media.MediaPlayer;
import android.view.View;

import jp.quatenex.app.util.AppLog;

final class ShareCompletionListener implements MediaPlayer.OnCompletionListener {
    final ShareActivity activity;
    ShareCompletionListener(ShareActivity activity) { this.activity = activity;}

    @Override
    public final void onCompletion(MediaPlayer mp) {
        AppLog.debugWithTag("ShareActivity", "in onCompleteListener.onCompletion");
        activity.mRecorderDuration = mp.getDuration();
        activity.mPlayButton.setVisibility(View.VISIBLE);
    }
}
