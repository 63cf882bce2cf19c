package com.linecorp.linesnapmovie.activity;

import android.content.DialogInterface;

/**
 * The negative button clears the current selection and selects the button saved at construction;
 * the positive button only closes the dialog.
 */
final class ThemeEditSelectDialogListener implements DialogInterface.OnClickListener
{
	private final int selectedIndex;
	final ThemeEditActivity activity;

	ThemeEditSelectDialogListener(ThemeEditActivity themeeditactivity, int i)
	{
		activity = themeeditactivity;
		selectedIndex = i;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		switch(i)
		{
		default:
			return;

		case -1:
			dialoginterface.dismiss();
			return;

		// -2 is DialogInterface.BUTTON_NEGATIVE; the change happens after the dialog is closed.
		case -2:
			dialoginterface.dismiss();
			break;
		}
		ThemeEditActivity.cancelProcessing(activity);
		ThemeEditActivity.switchPanel(activity, selectedIndex);
	}
}
