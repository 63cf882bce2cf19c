/*
 * Dialog handler in which the negative button finishes ThemeEditActivity, the positive button only
 * dismisses the dialog, and other buttons are ignored.
 */
package com.linecorp.linesnapmovie.activity;

import android.content.DialogInterface;

final class ThemeEditExitDialogListener implements DialogInterface.OnClickListener
{
	final ThemeEditActivity activity;

	ThemeEditExitDialogListener(ThemeEditActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		switch(which)
		{
		default:
			return;

		// The dialog is closed before finish() is called.
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			activity.finish();
			return;

		// The positive button leaves the activity running.
		case DialogInterface.BUTTON_POSITIVE:
			dialog.dismiss();
			break;
		}
	}
}
