/*
 * Posted to the UI thread by SplashActivity.surfaceChanged, it logs an error for the
 * camera-failure flag that is set. cameraUnavailable takes precedence over cameraDisabled, and it
 * does nothing when neither is set.
 */
package com.linecorp.linesnapmovie.activity;

import jp.quatenex.app.util.AppLog;

final class CameraStatusRunnable implements Runnable
{
    final SplashActivity splashActivity;

    CameraStatusRunnable(final SplashActivity splashActivity)
    {
        this.splashActivity = splashActivity;
    }

    @Override
    public final void run()
    {
        if(splashActivity.cameraUnavailable)
        {
            AppLog.errorWithTag("SplashActivity", "can not connect to camera.");
        } else if(splashActivity.cameraDisabled)
        {
            AppLog.errorWithTag("SplashActivity", "camera disabled");
        }
    }
}
