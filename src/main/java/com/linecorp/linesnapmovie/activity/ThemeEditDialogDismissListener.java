/*
 * On any dismissal of its dialog, it calls hideVideoProcessingLayer with false and no uri.
 */
package com.linecorp.linesnapmovie.activity;

import android.content.DialogInterface;

final class ThemeEditDialogDismissListener
	implements DialogInterface.OnDismissListener
{

	final ThemeEditActivity activity;

	ThemeEditDialogDismissListener(ThemeEditActivity activity)
	{
		this.activity = activity;
	}

	public final void onDismiss(DialogInterface dialog)
	{
		ThemeEditActivity.hideVideoProcessingLayer(activity, false, null);
	}
}
