/*
 * Logs media player errors with the what code and returns false, which under MediaPlayer's
 * contract lets the completion listener be called.
 */
package com.linecorp.linesnapmovie.activity;

import android.media.MediaPlayer;

import jp.quatenex.app.util.AppLog;

final class ThemeEditPlayerErrorListener implements MediaPlayer.OnErrorListener
{
	final ThemeEditActivity activity;

	ThemeEditPlayerErrorListener(ThemeEditActivity activity)
	{
		this.activity = activity;
	}

	public final boolean onError(MediaPlayer mp, int what, int extra)
	{
		AppLog.debugWithTag("ThemeEditActivity", "player trace -- > mAudioPlayer -- playBGM : error = " + what);
		return false;
	}
}
