/*
 * Handles the VIDEO_PROCESS_STATE broadcast for the theme editor. It first unregisters the
 * activity's recover receiver. When the key_video_is_processing extra is false or missing, it
 * brings back CameraActivity with clear_record_time set to true.
 */
package com.linecorp.linesnapmovie.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.quatenex.app.util.AppLog;

final class ThemeEditProcessStateReceiver extends BroadcastReceiver
{

	final ThemeEditActivity activity;

	ThemeEditProcessStateReceiver(ThemeEditActivity activity)
	{
		this.activity = activity;
	}

	public final void onReceive(Context context, Intent intent)
	{
		if("com.linecorp.snapmovie.action.VIDEO_PROCESS_STATE".equals(intent.getAction()))
		{
			AppLog.debugWithTag("ThemeEditActivity", "VPS receiver trace -- > onReceive : action =  BROADCAST_ACTION_VIDEO_PROCESS_STATE");
			activity.unregisterRecoverReceiver();
			// Nothing is being processed any more: go back to the camera
			if(!intent.getBooleanExtra("key_video_is_processing", false))
			{
				Intent cameraIntent = new Intent(activity.getApplicationContext(), CameraActivity.class);
				// Together with SINGLE_TOP, CLEAR_TOP reuses a CameraActivity already on the stack
				// and finishes the activities above it, instead of stacking a new one.
				cameraIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				cameraIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				cameraIntent.putExtra("clear_record_time", true);
				activity.startActivity(cameraIntent);
			}
		}
	}
}
