/*
 * A service that takes commands through start intents and answers through broadcasts. It keeps at
 * most one recorder reference, and a new movie request is refused with a busy broadcast while that
 * recorder is active. A receiver registered for the finish, cancel and error actions ends the
 * service, whichever of them arrives.
 */
package com.linecorp.linesnapmovie.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.linecorp.linesnapmovie.opengl.recorder.BaseRecorderTask;
import com.linecorp.linesnapmovie.opengl.recorder.RecorderControl;
import com.linecorp.linesnapmovie.opengl.recorder.VideoRecorder;

/**
 * Makes the movie in the background. The int extra key_video_deco_action asks for: 1 a new movie
 * from the VideoDeco in key_video_deco (VIDEO_PROCESS_BUSY when one is being made), 2 cancelling
 * the one being made, 3 the state (VIDEO_PROCESS_STATE). When a movie is finished, cancelled or
 * failed, the service leaves the foreground, keeping the last notification, and stops.
 */
public class VideoProcessService extends Service {

    /**
     * Kept after the job ends, so the state query can still ask it.
     */
    private RecorderControl recorder;

    private final BroadcastReceiver jobEnd = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both branches leave the foreground without removing the notification; the flag form
            // is used from Android N on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(STOP_FOREGROUND_DETACH);
            } else {
                stopForeground(false);
            }
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter("com.linecorp.snapmovie.action.VIDEO_PROCESS_FINISH");
        filter.addAction("com.linecorp.snapmovie.action.VIDEO_PROCESS_CANCELLED");
        filter.addAction("com.linecorp.snapmovie.action.VIDEO_PROCESS_ERROR");
        // Registered for the service's whole life and unregistered in onDestroy.
        registerReceiver(jobEnd, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(jobEnd);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; commands come only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing action gives 0, which does nothing.
        int action = intent != null ? intent.getIntExtra("key_video_deco_action", 0) : 0;
        switch (action) {
            case 1: {
                BaseRecorderTask.VideoDeco deco = intent.getParcelableExtra("key_video_deco");
                if (recorder != null && recorder.isActive()) {
                    Intent busy = new Intent("com.linecorp.snapmovie.action.VIDEO_PROCESS_BUSY");
                    // The busy reply carries the rejected request's fromLine flag, true when it is
                    // 1.
                    busy.putExtra("key_video_is_from_line", deco.fromLine == 1);
                    sendBroadcast(busy);
                } else {
                    recorder = new VideoRecorder(this, deco);
                }
                break;
            }
            case 2:
                if (recorder != null) {
                    // The reference stays, so state queries still see this recorder.
                    recorder.release();
                }
                break;
            case 3: {
                Intent state = new Intent("com.linecorp.snapmovie.action.VIDEO_PROCESS_STATE");
                state.putExtra("key_video_is_processing", recorder != null && recorder.isActive());
                // Sends isFinished under the key_video_is_from_line key.
                state.putExtra("key_video_is_from_line", recorder != null && recorder.isFinished());
                sendBroadcast(state);
                break;
            }
            default:
                break;
        }
        // The system does not restart the service on its own if its process is killed.
        return START_NOT_STICKY;
    }
}
