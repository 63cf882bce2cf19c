package com.linecorp.linesnapmovie.activity;

import android.content.DialogInterface;

/**
 * The positive button only closes the dialog; the negative button closes it and goes back to the
 * camera.
 */
final class ThemeEditRetryDialogListener implements DialogInterface.OnClickListener
{

	final ThemeEditActivity activity;

	ThemeEditRetryDialogListener(ThemeEditActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		switch(i)
		{
		default:
			return;

		// -1 is DialogInterface.BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE.
		case -1:
			dialoginterface.dismiss();
			return;

		case -2:
			dialoginterface.dismiss();
			break;
		}
		activity.returnToCamera();
	}
}
