package com.linecorp.linesnapmovie.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CameraBatteryReceiver extends BroadcastReceiver
{

	final CameraActivity activity;

	CameraBatteryReceiver(CameraActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * While charging the shutter is never blocked; it is enabled again only while the total record
	 * time is below 30000 ms.
	 */
	public final void onReceive(Context context, Intent intent)
	{
		if("android.intent.action.BATTERY_CHANGED".equals(intent.getAction()))
		{
			int i = intent.getIntExtra("level", 0);
			int j = intent.getIntExtra("scale", 100);
			// BatteryManager.BATTERY_STATUS_CHARGING
			if(intent.getIntExtra("status", 0) == 2)
			{
				if(!activity.shutterButton.isEnabled() && !activity.shutterButton.isHovered() && 30000L > activity.recordTotalTime)
				{
					activity.shutterButton.setEnabled(true);
					activity.shutterButton.setHovered(true);
				}
				activity.enabledFlag = true;
			} else
			{
				// The level is scaled to a percent, e.g. level 14 with scale 100 gives 14; the
				// result is kept in lastRotation.
				activity.lastRotation = (i * 100) / j;
				// Stop recording and block the shutter when the battery is low
				if(activity.lastRotation <= 14)
				{
					// pendingFlag serves here as a one-time guard, so the low-battery notice is
					// shown once per low period.
					if(!activity.pendingFlag)
					{
						CameraActivity.showBatteryDialog(activity);
						activity.pendingFlag = true;
					}
					if(activity.recording)
					{
						// A recording that is running is stopped by the same path as a shutter
						// tap, and pending message 6 is removed.
						activity.onClickShutter(activity.shutterButton);
						activity.handler.removeMessages(6);
					}
					activity.shutterButton.setEnabled(false);
					activity.shutterButton.setHovered(false);
					activity.enabledFlag = false;
				} else
				{
					if(!activity.shutterButton.isEnabled() && !activity.shutterButton.isHovered() && 30000L > activity.recordTotalTime)
					{
						activity.shutterButton.setEnabled(true);
						activity.shutterButton.setHovered(true);
					}
					// The one-time guard is reset once the battery is above 14 percent, so the
					// next drop shows the notice again.
					if(activity.pendingFlag)
						activity.pendingFlag = false;
					activity.enabledFlag = true;
				}
			}
		}
	}
}
