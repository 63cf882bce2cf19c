/*
 * Makes the camera screen's topMask visible when its dialog is shown; CameraPreviewDismissListener
 * sets it back to GONE on dismiss.
 */
package com.linecorp.linesnapmovie.activity;

import android.content.DialogInterface;
import android.view.View;

final class CameraPreviewShowListener
	implements DialogInterface.OnShowListener
{

	final CameraActivity activity;

	CameraPreviewShowListener(CameraActivity activity)
	{
		this.activity = activity;
	}

	public final void onShow(DialogInterface dialog)
	{
		activity.topMask.setVisibility(View.VISIBLE);
	}
}
