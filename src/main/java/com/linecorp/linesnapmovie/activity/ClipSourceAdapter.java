/*
 * Exposes CameraActivity's current video to the circular shutter button as a clip source of type
 * VIDEO. Each getter reads the activity's fields afresh on every call, so it reflects the
 * activity's state at that moment.
 */
package com.linecorp.linesnapmovie.activity;

import com.linecorp.linesnapmovie.view.CircleProgressWheelButton;
import com.linecorp.snapmovie.jni.FFmpegUtils;

final class ClipSourceAdapter implements CircleProgressWheelButton.ClipSource {
    final CameraActivity activity;
    ClipSourceAdapter(CameraActivity activity) { this.activity = activity; }
    @Override
    public final CircleProgressWheelButton.MediaType getMediaType() { return CircleProgressWheelButton.MediaType.VIDEO; }
    @Override
    public final String getPath() { return activity.currentVideoPath; }
    @Override
    public final int getDuration() {
        // Reports 0 while recording is in progress. Otherwise it asks FFmpegUtils for the duration
        // of the file at currentVideoPath and truncates the result to int.
        return activity.recording ? 0 : (int)FFmpegUtils.getDuration(activity.currentVideoPath);
    }
    @Override
    public final int getVideoFrameWidth() { return activity.videoWidth; }
    @Override
    public final int getVideoFrameHeight() { return activity.previewHeight; }
    @Override
    public final int getDisplayOrientation() { return activity.displayOrientation; }
    @Override
    public final boolean isFacingBack() { return activity.fromLine; }
}
