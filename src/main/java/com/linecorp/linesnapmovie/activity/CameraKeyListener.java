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

	public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
	{
		// KeyEvent.KEYCODE_BACK
		if(i == 4)
			activity.onClickPreviewContainer(null);
		return false;
	}
}
