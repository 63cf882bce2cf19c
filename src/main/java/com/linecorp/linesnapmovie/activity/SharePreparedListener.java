/*
 * Media-player preparation callback for ShareActivity's video. On the first preparation it briefly
 * starts and then pauses playback. In every case it then seeks to the position the activity stored
 * in releasedPos.
 */
package com.linecorp.linesnapmovie.activity;

import android.media.MediaPlayer;

import jp.quatenex.app.util.AppLog;

final class SharePreparedListener implements MediaPlayer.OnPreparedListener
{
    final ShareActivity shareActivity;
    SharePreparedListener(final ShareActivity shareActivity)
    {
        this.shareActivity = shareActivity;
    }

    @Override
    public final void onPrepared(final MediaPlayer mediaPlayer)
    {
        AppLog.debugWithTag("ShareActivity", "MediaPlayerUtils.prepare seek to " + this.shareActivity.releasedPos + ", media duration is " + mediaPlayer.getDuration());
        // While notYetPlayed holds, playback is started and then paused after the calling thread
        // sleeps for 100 ms; if that sleep is interrupted, the trace is printed and the pause
        // still runs.
        if(this.shareActivity.notYetPlayed)
        {
            this.shareActivity.mVideoView.start();
            try
            {
                Thread.sleep(100L);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            this.shareActivity.mVideoView.pause();
        }
        // The seek runs whether or not the start and pause step above ran, so a resumed activity
        // returns to releasedPos, which is 0 when nothing was stored.
        mediaPlayer.seekTo(this.shareActivity.releasedPos);

        AppLog.debugWithTag("ShareActivity", "MediaPlayer -- > mediaPlayer prepare finish");
    }
}
