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

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		switch(i)
		{
		default:
			return;

		// -1 is DialogInterface.BUTTON_POSITIVE and only closes the dialog.
		case -1:
			dialoginterface.dismiss();
			break;

		// -2 is DialogInterface.BUTTON_NEGATIVE; it brings back the CameraActivity already on the
		// stack and does not create a new one.
		case -2:
			dialoginterface.dismiss();
			Intent intent = new Intent(activity, CameraActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
			intent.addFlags(0x4000000);
			intent.addFlags(0x20000000);
			// A result code of 0 tells the camera it was returned to without a result.
			intent.putExtra("extraResultCode", 0);
			activity.startActivity(intent);
			return;
		}
	}
}
