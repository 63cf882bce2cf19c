/*
 * Hides the camera screen's topMask whenever its dialog is dismissed, undoing what
 * CameraPreviewShowListener does on show.
 */
package com.linecorp.linesnapmovie.activity;

import android.content.DialogInterface;
import android.view.View;

final class CameraPreviewDismissListener
	implements DialogInterface.OnDismissListener
{

	final CameraActivity activity;

	CameraPreviewDismissListener(CameraActivity activity)
	{
		this.activity = activity;
	}

	public final void onDismiss(DialogInterface dialog)
	{
		activity.topMask.setVisibility(View.GONE);
	}
}
