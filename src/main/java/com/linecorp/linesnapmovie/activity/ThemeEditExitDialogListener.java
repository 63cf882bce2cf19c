package com.linecorp.linesnapmovie.activity;

import android.content.DialogInterface;

final class ThemeEditExitDialogListener implements DialogInterface.OnClickListener
{
	final ThemeEditActivity activity;

	ThemeEditExitDialogListener(ThemeEditActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * The negative button leaves the activity; the positive button only closes the dialog.
	 */
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		switch(i)
		{
		default:
			return;

		// -2 is DialogInterface.BUTTON_NEGATIVE; the dialog is closed before finish() is called.
		case -2:
			dialoginterface.dismiss();
			activity.finish();
			return;

		case -1:
			dialoginterface.dismiss();
			break;
		}
	}
}
