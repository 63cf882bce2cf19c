package jp.quatenex.app.util;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.hardware.Camera;

import com.linecorp.linesnapmovie.ApplicationHolder;
import com.linecorp.linesnapmovie.error.EmptyException;
import com.linecorp.linesnapmovie.error.WrappedException;

/**
 * Owns the one open camera of the process. The cameras are listed once; the back camera is the
 * default.
 */
public final class CameraManager {

    /**
     * Created lazily, under the class lock, in getInstance.
     */
    private static CameraManager instance;

    private final int numberOfCameras;
    private final Camera.CameraInfo[] cameraInfos;
    private int backCameraId = -1;
    private int frontCameraId = -1;
    private int cameraId;
    private Camera camera;

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    /**
     * Camera info is read once, here, and kept for the life of the instance.
     */
    private CameraManager() {
        numberOfCameras = Camera.getNumberOfCameras();
        cameraInfos = new Camera.CameraInfo[numberOfCameras];
        for (int i = 0; i < numberOfCameras; i++) {
            cameraInfos[i] = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfos[i]);
            // Only the first back camera and the first front camera are kept. Because of the else,
            // a camera taken as back is never checked as front.
            if (backCameraId == -1 && cameraInfos[i].facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backCameraId = i;
            } else if (frontCameraId == -1 && cameraInfos[i].facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraId = i;
            }
        }
        // Without a back camera, camera 0 is the default; with no cameras at all it is still 0.
        cameraId = backCameraId != -1 ? backCameraId : 0;
    }

    /**
     * Opens the camera, releasing one still held. EmptyException means the device policy disables
     * the camera; WrappedException carries any failure to open it.
     */
    public synchronized Camera open(int id) throws WrappedException, EmptyException {
        DevicePolicyManager dpm = (DevicePolicyManager) ApplicationHolder.getApplication()
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        // A null admin asks whether any device admin disables the camera.
        if (dpm != null && dpm.getCameraDisabled(null)) {
            throw new EmptyException();
        }
        // Only one camera is held at a time, so the current one is released first, even when it
        // has the same id.
        if (camera != null) {
            release();
        }
        try {
            // Camera.open reports failure as RuntimeException, for example when the camera is in
            // use elsewhere.
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            throw new WrappedException(e);
        }
        // cameraId changes only after a successful open.
        cameraId = id;
        return camera;
    }

    /** First half of a release: the preview and its callback stop. */
    public synchronized void prepareRelease() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    /** Second half of a release: the camera is given back. */
    public synchronized void finishRelease() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Runs both halves in order. Each half does nothing when no camera is held, so a second call
     * is harmless.
     */
    public synchronized void release() {
        prepareRelease();
        finishRelease();
    }

    public int getCameraId() {
        return cameraId;
    }

    public int getBackCameraId() {
        return backCameraId;
    }

    public int getFrontCameraId() {
        return frontCameraId;
    }

    public int getNumberOfCameras() {
        return numberOfCameras;
    }

    /**
     * The field itself is returned, so a caller's changes to the array are seen by everyone.
     */
    public Camera.CameraInfo[] getCameraInfos() {
        return cameraInfos;
    }
}
