/*
 * Shows a long toast when it receives one broadcast action, then brings another app's launcher
 * activity to the front, found by package through the package manager. Any other action is
 * ignored. The receiver keeps no state, so each broadcast is handled on its own.
 */
package com.linecorp.linesnapmovie.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import com.linecorp.snapmovie.R;

public class VideoProcessStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the exact action string below does anything; a null action fails equals and falls
		// through.
		String action = intent.getAction();
		if ("com.linecorp.snapmovie.broadcast.action.SHEAR_VIDEO"
				.equals(action)) {

			Toast toast = Toast.makeText(context,
					context.getString(R.string.popup_message_line_status),
					Toast.LENGTH_LONG);
			toast.show();

			// Bring the LINE app to the front via its launcher activity
			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.setPackage("jp.quatenex.line.android");
			PackageManager manager = context.getPackageManager();
			// resolveActivity returns null when LINE is not installed: then only the toast shows.
			ResolveInfo info = manager.resolveActivity(launchIntent,
					PackageManager.GET_INTENT_FILTERS);
			if (info == null) {
				return;
			}
			ActivityInfo activity = info.activityInfo;

			Intent lineLaunchIntent = new Intent();
			lineLaunchIntent.setAction(Intent.ACTION_MAIN);
			lineLaunchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			lineLaunchIntent.setComponent(new ComponentName(activity.packageName,
					activity.name));

			// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an Activity;
			// the incoming intent's flags are ORed in as well.
			lineLaunchIntent.setFlags(intent.getFlags()
					| Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			context.startActivity(lineLaunchIntent);
		}
	}

}
