/*
 * When a clip finishes, plays the next one; after the last clip, or with no clip list, it resets
 * the overlay and calls resumePlaying with false.
 */
package com.linecorp.linesnapmovie.activity;

import android.media.MediaPlayer;

final class ThemeEditCompletionListener implements MediaPlayer.OnCompletionListener
{
	final ThemeEditActivity activity;

	ThemeEditCompletionListener(ThemeEditActivity activity)
	{
		this.activity = activity;
	}

	public final void onCompletion(MediaPlayer mp)
	{
		// With 3 clips, index 2 equals size - 1, so the last clip takes this branch.
		if(activity.clips == null || activity.currentClipIndex >= activity.clips.size() - 1)
		{
			if(activity.renderer != null)
				activity.renderer.resetOverlay();
			ThemeEditActivity.resumePlaying(activity, false);
			return;
		} else
		{
			activity.playNextVideo();
			return;
		}
	}
}
