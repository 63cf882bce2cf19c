package com.linecorp.linesnapmovie.activity;

import android.content.DialogInterface;

final class CameraPreviewShowListener
	implements DialogInterface.OnShowListener
{

	final CameraActivity activity;

	CameraPreviewShowListener(CameraActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * 0 is View.VISIBLE; the top mask shows while the dialog is open.
	 */
	public final void onShow(DialogInterface dialoginterface)
	{
		activity.topMask.setVisibility(0);
	}
}
