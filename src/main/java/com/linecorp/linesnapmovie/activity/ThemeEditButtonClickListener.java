/*
 * Dispatches clicks from the theme editor's buttons by view id to ThemeEditActivity and ignores
 * unknown ids. The filter, text and bgm panel buttons store the clicked id in encodingState before
 * opening their panel. The selected-item icons instead call showStopEncodingDialog with the id of
 * the matching panel button.
 */
package com.linecorp.linesnapmovie.activity;

import android.view.View;

import com.linecorp.snapmovie.R;

final class ThemeEditButtonClickListener implements View.OnClickListener
{

	final ThemeEditActivity activity;

	ThemeEditButtonClickListener(ThemeEditActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View view)
	{
		switch(view.getId())
		{
		case R.id.theme_open_text_edit_button:
			activity.toggleTextEdit();
			return;
		case R.id.theme_finish_edit_text_button:
			ThemeEditActivity.finishTextEdit(activity);
			return;
		case R.id.theme_edit_selected_mt_icon:
			activity.showStopEncodingDialog(R.id.theme_text_button);
			return;
		case R.id.theme_edit_selected_filter_icon:
			activity.showStopEncodingDialog(R.id.theme_filter_button);
			return;
		case R.id.theme_edit_selected_bgm_icon:
			activity.showStopEncodingDialog(R.id.theme_bgm_button);
			return;
		case R.id.theme_original_button:
			ThemeEditActivity.toggleOriginalSound(activity);
			return;
		case R.id.theme_filter_button:
			activity.encodingState = view.getId();
			activity.showFilterList();
			return;
		case R.id.theme_text_button:
			// Motion text needs a recording of at least 10 seconds
			if(activity.recordModel != null && activity.recordModel.getDuration() < 10000L)
			{
				ThemeEditActivity.showMotionTextDialog(activity);
				return;
			}
			// Reached only when there is no record model or its duration is at least 10000 ms; for
			// example, 9500 ms shows the motion-text dialog instead and leaves encodingState
			// unchanged.
			activity.encodingState = view.getId();
			activity.showMotionTextGrid();
			return;
		case R.id.theme_bgm_button:
			activity.encodingState = view.getId();
			activity.showBgmGrid();
			return;
		case R.id.theme_go_back_button:
			activity.onGoEdit();
			return;
		case R.id.theme_go_edit_button:
			// With too little storage, goEdit is not called and the storage dialog is shown
			// instead.
			if(!ThemeEditActivity.hasEnoughStorage())
			{
				activity.showStorageDialog();
				return;
			} else
			{
			    ThemeEditActivity.goEdit(activity);	
				return;
			}
		case R.id.theme_retry_button:
			// Retry clears processing state first and then calls the same goEdit as the go-edit
			// button, but without the storage check.
			ThemeEditActivity.clearProcessing(activity);
			ThemeEditActivity.goEdit(activity);
			return;
		case R.id.theme_go_2_line_container:
			ThemeEditActivity.showGoLineDialog(activity);
			return;
		default:
			return;
		}
	}
}
