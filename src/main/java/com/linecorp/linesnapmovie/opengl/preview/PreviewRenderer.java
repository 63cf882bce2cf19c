package com.linecorp.linesnapmovie.opengl.preview;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import jp.quatenex.app.util.AppLog;

/**
 * Shows the camera preview on a surface. The surface and the preview settings come first, the
 * camera last; once both the camera and the surface are ready the preview starts and the listener
 * hears of it on the main thread.
 */
public abstract class PreviewRenderer {

    protected final PreviewRendererListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected SurfaceView surface;
    protected Camera camera;
    protected int previewWidth;
    protected int previewHeight;
    protected int displayOrientation;
    protected int cameraId;

    protected PreviewRenderer(PreviewRendererListener listener) {
        this.listener = listener;
    }

    public void setSurface(SurfaceView surface) {
        this.surface = surface;
    }

    public void setPreviewWidth(int width) {
        this.previewWidth = width;
    }

    public void setPreviewHeight(int height) {
        this.previewHeight = height;
    }

    public void setDisplayOrientation(int orientation) {
        this.displayOrientation = orientation;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    /**
     * Synchronised so that the camera and the surface state are read together in
     * startPreviewIfReady.
     */
    public synchronized void setCamera(Camera camera) {
        this.camera = camera;
        startPreviewIfReady();
    }

    /** Attaches the camera to the surface and starts it, when both are ready. */
    protected abstract void startPreviewIfReady();

    /**
     * Callers reach this only from startPreviewIfReady, after checking that camera is not null.
     */
    protected final void startPreview() {
        try {
            camera.startPreview();
        } catch (RuntimeException e) {
            AppLog.errorWithTrace("PreviewRenderer", "startPreview failed", e);
            return;
        }
        // Posted, so the listener always runs on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPreviewStarted();
            }
        });
    }

    /** The camera has been released: it is not touched any more. */
    public synchronized void pause() {
        camera = null;
        // Drops a pending onPreviewStarted, so the listener is not told after a pause.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void release() {
        pause();
        surface = null;
    }
}
