/*
 * Handles a panel-switch dialog: the negative button cancels processing and switches to the index
 * given at construction, while the positive button only dismisses.
 */
package com.linecorp.linesnapmovie.activity;

import android.content.DialogInterface;

final class ThemeEditSelectDialogListener implements DialogInterface.OnClickListener
{
	/**
	 * Panel index passed to switchPanel, fixed when the dialog listener is built.
	 */
	private final int selectedIndex;
	final ThemeEditActivity activity;

	ThemeEditSelectDialogListener(ThemeEditActivity activity, int selectedIndex)
	{
		this.activity = activity;
		this.selectedIndex = selectedIndex;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		switch(which)
		{
		default:
			return;

		case DialogInterface.BUTTON_POSITIVE:
			dialog.dismiss();
			return;

		// The change happens after the dialog is closed.
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			break;
		}
		ThemeEditActivity.cancelProcessing(activity);
		ThemeEditActivity.switchPanel(activity, selectedIndex);
	}
}
