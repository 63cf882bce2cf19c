/*
 * The positive button only dismisses; the negative button dismisses and then calls returnToCamera;
 * other buttons do nothing.
 */
package com.linecorp.linesnapmovie.activity;

import android.content.DialogInterface;

final class ThemeEditRetryDialogListener implements DialogInterface.OnClickListener
{

	final ThemeEditActivity activity;

	ThemeEditRetryDialogListener(ThemeEditActivity activity)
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
			return;

		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			// This is break, not return, so control reaches returnToCamera after the switch.
			break;
		}
		activity.returnToCamera();
	}
}
