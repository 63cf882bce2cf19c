package com.linecorp.linesnapmovie.activity;

import android.content.DialogInterface;

/**
 * Only the positive button closes the dialog; every other button does nothing.
 */
final class ThemeEditDismissDialogListener
	implements DialogInterface.OnClickListener
{

	final ThemeEditActivity activity;

	ThemeEditDismissDialogListener(ThemeEditActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		switch(i)
		{
		default:
			return;

		// -1 is DialogInterface.BUTTON_POSITIVE.
		case -1:
			dialoginterface.dismiss();
			break;
		}
	}
}
