/*
 * Keeps CameraActivity's recording controls in step with the clips on the shutter button. Removing
 * a clip subtracts its length from recordTotalTime and may re-enable the shutter. It disables Next
 * once the clip count falls to throttleIndex or below, and hides trash and Next when no clips
 * remain. onMaxDurationReached enables Next and records throttleIndex, but only while throttled is
 * false.
 */
package com.linecorp.linesnapmovie.activity;

import android.view.View;

import com.linecorp.linesnapmovie.view.CircleProgressWheelButton;
import jp.quatenex.app.util.AppLog;

import java.util.List;

final class ThrottledProgressListener implements CircleProgressWheelButton.ClipListener {
    final CameraActivity activity;
    /**
     * Value passed to onMaxDurationReached when Next was enabled. A removal that leaves this many
     * clips or fewer disables Next.
     */
    int         throttleIndex;
    /**
     * Set when Next is enabled. While set, later onMaxDurationReached calls keep the existing
     * throttleIndex.
     */
    boolean     throttled;

    ThrottledProgressListener(CameraActivity activity) {
        this.activity      = activity;
        this.throttleIndex = 0;
        this.throttled     = false;
    }

    @Override
    public final void onClipRemoved(int targetVideoLength) {
        activity.recordTotalTime -= targetVideoLength;
        if (activity.recordTotalTime < 30000L) {
            // The shutter's state follows batteryOk, so it stays disabled below 30000 when
            // batteryOk is false.
            activity.shutterButton.setEnabled(activity.batteryOk);
            activity.shutterButton.setHovered(activity.batteryOk);
        }

        List<CircleProgressWheelButton.Clip> paths = activity.shutterButton.getClips();
        // Example: throttleIndex 2 and three clips. Removing one leaves 2 < 3, so Next is disabled
        // and throttled is cleared.
        if (paths != null && paths.size() < this.throttleIndex + 1) {
            activity.nextControl.setEnabled(false);
            this.throttled = false;
        }

        if (paths != null && paths.size() == 0) {
            activity.trashControl.setVisibility(View.GONE);
            activity.nextControl.setVisibility(View.GONE);
            // The switch is re-enabled only if it is currently disabled.
            if (!activity.switchControl.isEnabled()) {
                CameraActivity.enableSwitch(activity);
            }

            activity.shutterButton.setDrawMotion(false);
            // With no clips left the total is set to 0 instead of keeping the result of the
            // subtraction.
            activity.recordTotalTime = 0L;
        }
    }

    @Override
    public final void onMaxDurationReached(int minClipDuration) {
        AppLog.debugWithTag(CameraActivity.TAG, "next button --> on throttle index : " + minClipDuration + ", throttled: " + this.throttled);
        if (!this.throttled) {
            this.throttleIndex = minClipDuration;
            activity.nextControl.setEnabled(true);
            this.throttled     = true;
        }
    }
}
