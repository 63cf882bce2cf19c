package com.linecorp.linesnapmovie.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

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
		if(Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
		{
			int level = intent.getIntExtra("level", 0);
			int scale = intent.getIntExtra("scale", 100);
			if(intent.getIntExtra("status", 0) == BatteryManager.BATTERY_STATUS_CHARGING)
			{
				if(!activity.shutterButton.isEnabled() && !activity.shutterButton.isHovered() && 30000L > activity.recordTotalTime)
				{
					activity.shutterButton.setEnabled(true);
					activity.shutterButton.setHovered(true);
				}
				activity.batteryOk = true;
			} else
			{
				// The level is scaled to a percent, e.g. level 14 with scale 100 gives 14; the
				// result is kept in batteryPercent.
				activity.batteryPercent = (level * 100) / scale;
				// Stop recording and block the shutter when the battery is low
				if(activity.batteryPercent <= 14)
				{
					// batteryDialogShown is a one-time guard, so the low-battery notice is shown once
					// per low period.
					if(!activity.batteryDialogShown)
					{
						CameraActivity.showBatteryDialog(activity);
						activity.batteryDialogShown = true;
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
					activity.batteryOk = false;
				} else
				{
					if(!activity.shutterButton.isEnabled() && !activity.shutterButton.isHovered() && 30000L > activity.recordTotalTime)
					{
						activity.shutterButton.setEnabled(true);
						activity.shutterButton.setHovered(true);
					}
					// The one-time guard is reset once the battery is above 14 percent, so the
					// next drop shows the notice again.
					if(activity.batteryDialogShown)
						activity.batteryDialogShown = false;
					activity.batteryOk = true;
				}
			}
		}
	}
}
