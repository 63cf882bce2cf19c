/*
 * Dismisses its dialog on the positive button and ignores every other button; the body matches
 * ThemeEditCancelDialogListener.
 */
package com.linecorp.linesnapmovie.activity;

import android.content.DialogInterface;

final class ThemeEditDismissDialogListener
	implements DialogInterface.OnClickListener
{

	final ThemeEditActivity activity;

	ThemeEditDismissDialogListener(ThemeEditActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		switch(which)
		{
		default:
			return;

		case DialogInterface.BUTTON_POSITIVE:
			dialog.dismiss();
			break;
		}
	}
}
