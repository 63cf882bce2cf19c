/*
 * Forwards GL render events to the activity's handler so they are handled on that handler's
 * thread. Only state 0 while the activity is resumed is posted, as what 0 with arg1 set to the
 * state.
 */
package com.linecorp.linesnapmovie.activity;

import android.os.Message;

import com.linecorp.linesnapmovie.opengl.render.TextureSurfaceRenderer;

import jp.quatenex.app.util.AppLog;

final class ThemeEditRenderStateListener
	implements TextureSurfaceRenderer.GlStateListener
{

	final ThemeEditActivity activity;

	ThemeEditRenderStateListener(ThemeEditActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onRenderEvent(int state)
	{
		AppLog.debugWithTag("ThemeEditActivity", "render state trace -- > onState : method enter !!! state = " + state);
		if(activity.resumed)
		{
			Message message = activity.handler.obtainMessage();
			switch(state)
			{
			default:
				// Any other state returns without sending the obtained message.
				return;

			case 0:
				message.what = 0;
				break;
			}
			message.arg1 = state;
			message.sendToTarget();
		}
	}
}
