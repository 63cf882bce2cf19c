/*
 * Calls resumePlaying(activity, false) on the handler's thread for message 0, which
 * ThemeEditRenderStateListener posts; other codes only reach the base handleMessage.
 */
package com.linecorp.linesnapmovie.activity;

import android.os.Handler;
import android.os.Message;

final class ThemeEditHandler extends Handler
{

	final ThemeEditActivity activity;

	ThemeEditHandler(ThemeEditActivity activity)
	{
		this.activity = activity;
	}

	public final void handleMessage(Message message)
	{
		switch(message.what)
		{
		case 0:
			ThemeEditActivity.resumePlaying(activity, false);
			break;
		}
		super.handleMessage(message);
	}
}
