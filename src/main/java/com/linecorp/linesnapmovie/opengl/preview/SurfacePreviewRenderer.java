/*
 * Lets the camera draw straight into a SurfaceView's holder. The preview starts when a camera has
 * been set and the holder's surface exists, whichever of the two happens last.
 */
package com.linecorp.linesnapmovie.opengl.preview;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import jp.quatenex.app.util.AppLog;

/**
 * The preview drawn by the camera straight into a SurfaceView.
 */
public final class SurfacePreviewRenderer extends PreviewRenderer implements SurfaceHolder.Callback {

    private boolean surfaceReady;

    public SurfacePreviewRenderer(PreviewRendererListener listener) {
        super(listener);
    }

    @Override
    public void setSurface(SurfaceView surface) {
        super.setSurface(surface);
        // The surface counts as not ready until the holder reports it created.
        surfaceReady = false;
        surface.getHolder().addCallback(this);
    }

    @Override
    protected void startPreviewIfReady() {
        if (camera == null || surface == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(surface.getHolder());
        } catch (IOException e) {
            AppLog.errorWithTrace("SurfacePreviewRenderer", "setPreviewDisplay failed", e);
            return;
        }
        startPreview();
    }

    @Override
    public synchronized void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreviewIfReady();
    }

    /**
     * Size changes are ignored; the preview is not restarted for them.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder holder) {
        // A later setCamera then waits for surfaceCreated before attaching the camera again.
        surfaceReady = false;
    }
}
