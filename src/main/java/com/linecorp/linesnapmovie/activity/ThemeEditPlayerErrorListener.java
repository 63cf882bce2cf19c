package com.linecorp.linesnapmovie.activity;

import android.media.MediaPlayer;

import jp.quatenex.app.util.AppLog;

/**
 * Only logs player errors; the second error code is not logged.
 */
final class ThemeEditPlayerErrorListener implements MediaPlayer.OnErrorListener
{
	final ThemeEditActivity activity;

	ThemeEditPlayerErrorListener(ThemeEditActivity activity)
	{
		this.activity = activity;
	}

	public final boolean onError(MediaPlayer mediaplayer, int i, int j)
	{
		AppLog.debugWithTag("ThemeEditActivity", (new StringBuilder("player trace -- > mAudioPlayer -- playBGM : error = ")).append(i).toString());
		// Returning false lets MediaPlayer go on to call its completion listener after the error.
		return false;
	}
}
