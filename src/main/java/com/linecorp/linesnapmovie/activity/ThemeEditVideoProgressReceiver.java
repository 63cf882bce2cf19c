/*
 * Turns the video processing broadcasts into calls on ThemeEditActivity. Prepare and process
 * progress update the encoding progress. Finish hides the progress and the processing layer and
 * passes on the output path and uri. Busy clears processing and shows the busy dialog, error shows
 * the process error, and cancelled hides the layer. Each action is dropped when its from-line flag
 * differs from activity.fromLine or activity.processing is false. The one exception is a progress
 * broadcast without the key_video_data bundle, which skips that check. Progress values come from
 * the bundle; the other actions read intent extras.
 */
package com.linecorp.linesnapmovie.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import jp.quatenex.app.util.AppLog;

final class ThemeEditVideoProgressReceiver extends BroadcastReceiver
{

	final ThemeEditActivity activity;

	ThemeEditVideoProgressReceiver(ThemeEditActivity activity)
	{
		this.activity = activity;
	}

	public final void onReceive(Context context, Intent intent)
	{
		if("com.linecorp.snapmovie.action.VIDEO_PREPARE_PROGRESS".equals(intent.getAction()))
		{
			AppLog.debugWithTag("ThemeEditActivity", "VPS receiver trace -- > onReceive : action =  BROADCAST_ACTION_PREPARE_PROGRES");
			// Stays 0 when the bundle is missing, and then the update below runs without the
			// session check.
			float progress = 0.0F;
			Bundle bundle = intent.getBundleExtra("key_video_data");
			if(bundle != null)
			{
				boolean fromLine = bundle.getBoolean("key_video_is_from_line", false);
				AppLog.debugWithTag("ThemeEditActivity", "VPS receiver trace -- > onReceive : fl =  " + fromLine + ", isProcessingVideo = " + activity.processing);
				AppLog.debugWithTag("ThemeEditActivity", "VPS receiver trace -- > onReceive : isFromLine =  " + activity.fromLine);
				// Ignore broadcasts that belong to another processing session
				if(fromLine != activity.fromLine || !activity.processing)
					return;
				progress = bundle.getFloat("key_video_progress", 0.0F);
			}
			// The last argument is true only for prepare progress; process progress and finish
			// pass false.
			ThemeEditActivity.updateEncodingProgress(activity, progress, null, true);
		} else
		if("com.linecorp.snapmovie.action.VIDEO_PROCESS_PROGRESS".equals(intent.getAction()))
		{
			AppLog.debugWithTag("ThemeEditActivity", "VPS receiver trace -- > onReceive : action =  BROADCAST_ACTION_VIDEO_PROCESS_PROGRES");
			float progress = 0.0F;
			// Stays null without image bytes, and decodeByteArray also returns null for bytes it
			// cannot decode.
			Bitmap image = null;
			Bundle bundle = intent.getBundleExtra("key_video_data");
			if(bundle != null)
			{
				boolean fromLine = bundle.getBoolean("key_video_is_from_line", false);
				AppLog.debugWithTag("ThemeEditActivity", "VPS receiver trace -- > onReceive : fl =  " + fromLine + ", isProcessingVideo = " + activity.processing);
				AppLog.debugWithTag("ThemeEditActivity", "VPS receiver trace -- > onReceive : isFromLine =  " + activity.fromLine);
				if(fromLine != activity.fromLine || !activity.processing)
					return;
				progress = bundle.getFloat("key_video_progress", 0.0F);
				byte[] imageBytes = bundle.getByteArray("key_video_image");
				if(imageBytes != null)
					image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
			}
			ThemeEditActivity.updateEncodingProgress(activity, progress, image, false);
		} else
		if("com.linecorp.snapmovie.action.VIDEO_PROCESS_FINISH".equals(intent.getAction()))
		{
			AppLog.debugWithTag("ThemeEditActivity", "VPS receiver trace -- > onReceive : action =  BROADCAST_ACTION_VIDEO_PROCESS_FINISH");
			boolean fromLine = intent.getBooleanExtra("key_video_is_from_line", false);
			AppLog.debugWithTag("ThemeEditActivity", "VPS receiver trace -- > onReceive : fl =  " + fromLine + ", isProcessingVideo = " + activity.processing);
			AppLog.debugWithTag("ThemeEditActivity", "VPS receiver trace -- > onReceive : isFromLine =  " + activity.fromLine);
			if(fromLine != activity.fromLine || !activity.processing)
			{
				return;
			} else
			{
				// Progress is pushed to 1.0 after hideProgress and before the layer is hidden with
				// true and the uri.
				activity.hideProgress();
				ThemeEditActivity.updateEncodingProgress(activity, 1.0F, null, false);
				// The output path is kept on the activity, since hideVideoProcessingLayer receives
				// only the uri.
				activity.filePath = intent.getStringExtra("key_video_path");
				String uri = intent.getStringExtra("key_video_uri");
				ThemeEditActivity.hideVideoProcessingLayer(activity, true, uri);
				return;
			}
		}
		// This check is not chained by else, but the action strings differ, so progress actions
		// that fall through here match none of the later checks.
		if("com.linecorp.snapmovie.action.VIDEO_PROCESS_BUSY".equals(intent.getAction()))
		{
			AppLog.debugWithTag("ThemeEditActivity", "VPS receiver trace -- > onReceive : action =  BROADCAST_ACTION_VIDEO_PROCESS_BUSY");
			boolean fromLine = intent.getBooleanExtra("key_video_is_from_line", false);
			AppLog.debugWithTag("ThemeEditActivity", "VPS receiver trace -- > onReceive : fl =  " + fromLine + ", isProcessingVideo = " + activity.processing);
			AppLog.debugWithTag("ThemeEditActivity", "VPS receiver trace -- > onReceive : isFromLine =  " + activity.fromLine);
			if(fromLine != activity.fromLine || !activity.processing)
			{
				return;
			} else
			{
				ThemeEditActivity.clearProcessing(activity);
				ThemeEditActivity.showBusyDialog(activity);
				return;
			}
		} else
		if("com.linecorp.snapmovie.action.VIDEO_PROCESS_ERROR".equals(intent.getAction()))
		{
			AppLog.debugWithTag("ThemeEditActivity", "VPS receiver trace -- > onReceive : action =  BROADCAST_ACTION_VIDEO_PROCESS_ERROR");
			boolean fromLine = intent.getBooleanExtra("key_video_is_from_line", false);
			AppLog.debugWithTag("ThemeEditActivity", "VPS receiver trace -- > onReceive : fl =  " + fromLine + ", isProcessingVideo = " + activity.processing);
			AppLog.debugWithTag("ThemeEditActivity", "VPS receiver trace -- > onReceive : isFromLine =  " + activity.fromLine);
			if(fromLine != activity.fromLine || !activity.processing)
			{
				return;
			} else
			{
				// Unlike busy, the error branch does not call clearProcessing here.
				ThemeEditActivity.showProcessError(activity);
				return;
			}
		}
		if("com.linecorp.snapmovie.action.VIDEO_PROCESS_CANCELLED".equals(intent.getAction()))
		{
			AppLog.debugWithTag("ThemeEditActivity", "VPS receiver trace -- > onReceive : action =  BROADCAST_ACTION_VIDEO_PROCESS_CANCELLED");
			boolean fromLine = intent.getBooleanExtra("key_video_is_from_line", false);
			AppLog.debugWithTag("ThemeEditActivity", "VPS receiver trace -- > onReceive : fl =  " + fromLine + ", isProcessingVideo = " + activity.processing);
			AppLog.debugWithTag("ThemeEditActivity", "VPS receiver trace -- > onReceive : isFromLine =  " + activity.fromLine);
			if(fromLine != activity.fromLine || !activity.processing)
			{
				return;
			} else
			{
				// Cancel takes the same non-success path as ThemeEditDialogDismissListener,
				// passing false and no uri.
				ThemeEditActivity.hideVideoProcessingLayer(activity, false, null);
				return;
			}
		} else
		{
			// Unknown actions end here, and so do progress actions after their update.
			return;
		}
	}
}
