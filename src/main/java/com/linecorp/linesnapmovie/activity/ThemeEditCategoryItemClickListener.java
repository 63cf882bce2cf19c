/*
 * Handles a tap in the background-music grid: it marks the position selected, and it replaces
 * currentBgm and calls playBgm only when the item at that position differs.
 */
package com.linecorp.linesnapmovie.activity;

import android.view.View;
import android.widget.AdapterView;

import com.linecorp.linesnapmovie.model.SoundFilterItem;

final class ThemeEditCategoryItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	final ThemeEditActivity activity;

	ThemeEditCategoryItemClickListener(ThemeEditActivity activity)
	{
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		activity.bgmAdapter.setSelected(activity.bgmGrid, position);
		SoundFilterItem bgm = activity.bgms.get(position);
		// This is a reference comparison, so tapping the track already chosen does not restart
		// playback.
		if(activity.currentBgm != bgm)
		{
			activity.currentBgm = bgm;
			activity.playBgm();
		}
	}
}
