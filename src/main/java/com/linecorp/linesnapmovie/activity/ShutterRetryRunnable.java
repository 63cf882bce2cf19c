package com.linecorp.linesnapmovie.activity;

/**
 * Triggers the shutter again, passing the shutter button as the source view, to stop a hold
 * recording that is still running.
 */
final class ShutterRetryRunnable implements Runnable {
    final CameraActivity.ShutterTouchListener owner;
    ShutterRetryRunnable(CameraActivity.ShutterTouchListener owner) { this.owner = owner; }
    @Override
    public final void run() {
        if (owner.activity.recording) {
            owner.activity.onClickShutter(owner.activity.shutterButton);
        }
    }
}
