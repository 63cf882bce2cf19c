/*
 * Marks the current shutter press as long, triggers the shutter with a null source view, then
 * stores SystemClock.uptimeMillis in the touch listener's downTime.
 */
package com.linecorp.linesnapmovie.activity;

import android.os.SystemClock;

final class ShutterRunnable implements Runnable {
    final CameraActivity.ShutterTouchListener owner;
    ShutterRunnable(CameraActivity.ShutterTouchListener owner) { this.owner = owner; }

    @Override
    public final void run() {
        owner.activity.longPressed = true;
        owner.activity.onClickShutter(null);
        owner.downTime = SystemClock.uptimeMillis();
    }
}
