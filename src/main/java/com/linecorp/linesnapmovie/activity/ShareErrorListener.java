/*
 * Handles MediaPlayer errors on the share screen. It shows the lost-video dialog only when
 * hasVideoFile reports no file, and returns true in every case so the error counts as handled.
 */
package com.linecorp.linesnapmovie.activity;

import android.media.MediaPlayer;

final class ShareErrorListener implements MediaPlayer.OnErrorListener {
    final ShareActivity activity;
    ShareErrorListener(ShareActivity activity) { this.activity = activity; }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        if (!ShareActivity.hasVideoFile()) {
            activity.showLostVideoDialog();
        }
        return true;
    }
}
