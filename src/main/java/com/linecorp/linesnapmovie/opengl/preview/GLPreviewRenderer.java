/*
 * Connects the camera to a GLSurfaceView through a VideoSurfaceRenderer. The preview starts once
 * both the camera, from setCamera, and the SurfaceTexture, from onSurfaceCreated on the GL thread,
 * exist. Each of these paths calls startPreviewIfReady under this object's lock, so whichever
 * comes second starts it. Each new camera frame requests one render, which latches the frame and
 * draws it.
 */
package com.linecorp.linesnapmovie.opengl.preview;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.SurfaceView;

import com.linecorp.linesnapmovie.opengl.layer.VideoSurfaceRenderer;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.quatenex.app.util.AppLog;

/**
 * The preview drawn with OpenGL ES 2 into a GLSurfaceView: the camera feeds a SurfaceTexture whose
 * frames are cropped, turned and mirrored to the square view.
 */
public final class GLPreviewRenderer extends PreviewRenderer implements GLSurfaceView.Renderer,
        SurfaceTexture.OnFrameAvailableListener {

    private GLSurfaceView glSurface;
    private VideoSurfaceRenderer video;
    private SurfaceTexture texture;

    public GLPreviewRenderer(PreviewRendererListener listener) {
        super(listener);
    }

    @Override
    public void setSurface(SurfaceView surface) {
        super.setSurface(surface);
        // The surface must be a GLSurfaceView, and the client version has to be set before
        // setRenderer.
        glSurface = (GLSurfaceView) surface;
        glSurface.setEGLContextClientVersion(2);
        glSurface.setRenderer(this);
        // Frames are drawn only when onFrameAvailable requests it, so rendering follows the
        // camera's frame rate.
        glSurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    protected void startPreviewIfReady() {
        if (camera == null || texture == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // A front camera passes facing 1, which mirrors the picture.
        video.setVideoSize(previewWidth, previewHeight,
                info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 1 : 0, displayOrientation);
        try {
            camera.setPreviewTexture(texture);
        } catch (IOException e) {
            AppLog.errorWithTrace("GLPreviewRenderer", "setPreviewTexture failed", e);
            // On failure the preview is not started and the listener is not told.
            return;
        }
        startPreview();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Built with the view's size at this moment; onSurfaceChanged passes the final size.
        video = new VideoSurfaceRenderer(glSurface.getContext(), glSurface.getWidth(), glSurface.getHeight());
        video.init();
        synchronized (this) {
            texture = video.getSurfaceTexture();
            texture.setOnFrameAvailableListener(this);
            startPreviewIfReady();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        video.setSize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Latches the newest camera frame into the external texture; this must run on the GL
        // thread with the context current.
        texture.updateTexImage();
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        video.draw();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        glSurface.requestRender();
    }

    @Override
    public synchronized void pause() {
        super.pause();
        if (glSurface != null) {
            glSurface.onPause();
        }
        // Cleared so the camera is not attached again until a new GL surface is created.
        texture = null;
    }
}
