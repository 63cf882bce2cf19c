/*
 * When a camera-screen dialog appears while recording is in progress, it calls handleShutter on
 * the activity.
 */
package com.linecorp.linesnapmovie.activity;

import android.content.DialogInterface;

final class CameraDialogShowListener
	implements DialogInterface.OnShowListener
{

	final CameraActivity activity;

	CameraDialogShowListener(CameraActivity activity)
	{
		this.activity = activity;
	}

	public final void onShow(DialogInterface dialog)
	{
		if(activity.recording)
			activity.handleShutter();
	}
}
