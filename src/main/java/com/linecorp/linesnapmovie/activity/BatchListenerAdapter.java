/*
 * Receives the result of an FFmpeg batch conversion for CameraActivity. On success it wraps the
 * returned clips in a new RecordModel and starts theme editing. On failure it only logs. Both
 * paths then clear the activity's batch-converting state, and on success that happens after theme
 * editing has been started.
 */
package com.linecorp.linesnapmovie.activity;

import com.linecorp.linesnapmovie.ffmpeg.FFmpegWorker;
import com.linecorp.linesnapmovie.model.ClipModel;
import com.linecorp.linesnapmovie.model.RecordModel;
import jp.quatenex.app.util.AppLog;

import java.util.List;

final class BatchListenerAdapter implements FFmpegWorker.FFmpegWorkerListener {
    final CameraActivity activity;
    BatchListenerAdapter(CameraActivity activity) { this.activity = activity; }
    @Override
    public final void onSuccess(List<ClipModel> clips) {
        AppLog.debugWithTag(CameraActivity.TAG, "batchListener.onSucceeded");
        RecordModel recordModel = new RecordModel();
        recordModel.setClips(clips);
        CameraActivity.startThemeEdit(activity, recordModel);
        CameraActivity.clearBatchConverting(activity);
    }

    @Override
    public final void onFailure() {
        AppLog.errorWithTag(CameraActivity.TAG, "batchListener.onFailed");
        CameraActivity.clearBatchConverting(activity);
    }
}
