/*
 * Sends the back key pressed in a camera dialog to onClickPreviewContainer with a null view.
 */
package com.linecorp.linesnapmovie.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class CameraKeyListener
	implements DialogInterface.OnKeyListener
{

	final CameraActivity activity;

	CameraKeyListener(CameraActivity activity)
	{
		this.activity = activity;
	}

	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
			activity.onClickPreviewContainer(null);
		// Returning false leaves the key unconsumed, so the dialog's own back handling still runs.
		return false;
	}
}
