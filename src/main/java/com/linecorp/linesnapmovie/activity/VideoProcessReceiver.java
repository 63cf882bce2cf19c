/*
 * Reacts to the video-processing state broadcast for CameraActivity. On that action it first calls
 * releaseReceiver, then reads two boolean extras. When fromLine is set and both extras are true,
 * it shows the busy dialog. In every other case it calls recoverClips, passing true only when
 * fromLine is false, processing is true and the from-line extra is false.
 */
package com.linecorp.linesnapmovie.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.quatenex.app.util.AppLog;

final class VideoProcessReceiver extends BroadcastReceiver {
    final CameraActivity activity;
    VideoProcessReceiver(CameraActivity activity) { this.activity = activity; }

    @Override
    public final void onReceive(Context context, Intent intent) {
        AppLog.debugWithTag(CameraActivity.TAG,
                "BroadCast CurrentThread: " + Thread.currentThread().getId());
        String action = intent.getAction();
        if ("com.linecorp.snapmovie.action.VIDEO_PROCESS_STATE".equals(action)) {
            AppLog.debugWithTag(CameraActivity.TAG,
                    "VPS receiver trace -- > onReceive : action =  BROADCAST_ACTION_VIDEO_PROCESS_STATE");
            activity.releaseReceiver();

            // Missing extras read as false. An intent without them therefore reaches
            // recoverClips(false).
            boolean isVideoOperation     = intent.getBooleanExtra("key_video_is_processing", false);
            boolean isFromLineCamera     = intent.getBooleanExtra("key_video_is_from_line", false);
            boolean isFromSnapCamera     = activity.fromLine && isVideoOperation && isFromLineCamera;
            // Example: fromLine false, key_video_is_processing true and key_video_is_from_line
            // false give recoverClips(true).
            boolean isFromSnapEffectOnly = !activity.fromLine && !isFromLineCamera && isVideoOperation;
            if (isFromSnapCamera) {
                CameraActivity.showBusyDialog(activity);
            } else {
                activity.recoverClips(isFromSnapEffectOnly);
            }
        }
    }
}
