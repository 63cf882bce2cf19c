/*
 * Logs each error code the camera reports under a fixed tag, adding a note when the media server
 * died.
 */
package jp.quatenex.app.util;

import android.hardware.Camera;

/**
 * Logs errors the camera service reports.
 */
public final class CameraErrorCallback implements Camera.ErrorCallback {

    @Override
    public void onError(int error, Camera camera) {
        AppLog.errorWithTag("CameraErrorCallback", "camera error: " + error
                + (error == Camera.CAMERA_ERROR_SERVER_DIED ? " (media server died)" : ""));
    }
}
