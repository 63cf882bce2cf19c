package com.linecorp.linesnapmovie.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class ThemeEditCameraDialogListener
	implements DialogInterface.OnClickListener
{

	final ThemeEditActivity activity;

	ThemeEditCameraDialogListener(ThemeEditActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		switch(which)
		{
		default:
			return;

		// The positive button only closes the dialog.
		case DialogInterface.BUTTON_POSITIVE:
			dialog.dismiss();
			break;

		// The negative button brings back the CameraActivity already on the
		// stack and does not create a new one.
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			Intent intent = new Intent(activity, CameraActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// A result code of 0 tells the camera it was returned to without a result.
			intent.putExtra("extraResultCode", 0);
			activity.startActivity(intent);
			return;
		}
	}
}
