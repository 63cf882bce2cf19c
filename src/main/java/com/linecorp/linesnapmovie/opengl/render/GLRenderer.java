package com.linecorp.linesnapmovie.opengl.render;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLSurface;

import jp.quatenex.app.util.AppLog;

/**
 * {@link SurfaceTexture}에 렌더링 결과를 표시하는 {@link TextureSurfaceRenderer}입니다.
 */
public abstract class GLRenderer extends TextureSurfaceRenderer {
	private static final String TAG = GLRenderer.class.getSimpleName();
    
    /**
     * Constructs an instance of GLRenderer.
     * 
     * @param texture 렌더링 결과가 표시될 영역.
     * @param w 렌더링 버퍼의 크기(너비).
     * @param h 렌더링 버퍼의 크기(높이).
     * @param listener 렌더링 상태를 통지받을 리스너.
     */
    public GLRenderer(final SurfaceTexture texture, int w, int h, final GlStateListener listener) {
        super(w, h, listener);
        this.surfaceTexture = texture;
    }

    /**
     * 렌더링을 처리함.
     */
    @SuppressLint("WrongCall")
	@Override
    protected final boolean draw() {
        long start = System.currentTimeMillis();
        // Counts frames and logs the count once more than one second has passed, then starts over.
        if (this.lastFpsTime == 0) { this.lastFpsTime = System.currentTimeMillis(); }
        this.frameCount++;
        if ((System.currentTimeMillis() - this.lastFpsTime) > 1000L) {
            AppLog.debugWithTag(TAG, "FPS: " + this.frameCount);
            this.lastFpsTime = System.currentTimeMillis();
            this.frameCount = 0;
        }
        // Buffers are swapped only when the subclass asks for it.
        boolean rc = this.needsSwap();
        if (rc) { this.egl.eglSwapBuffers(this.eglDisplay, this.eglSurface); }
        long elapsed = System.currentTimeMillis() - start;
        // Paces the loop to about 16 ms per frame. For example, a 5 ms frame sleeps 11 ms, and a
        // frame of 16 ms or more does not sleep.
        long dt = 16L - elapsed;
        if (dt > 0) {
            try {
                Thread.sleep(dt);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return rc;
    }

    /**
     * {@link SurfaceTexture}로부터 EGL window surface를 생성함.
     *
     * @param config 생성할 surface의 config.
     * @return 생성한 surface.
     */
    @Override
    protected final EGLSurface createSurface(EGLConfig config) {
        // Window surface over the SurfaceTexture given to the constructor.
        return this.egl.eglCreateWindowSurface(this.eglDisplay, config, this.surfaceTexture, null);
    }

    protected long lastFpsTime = 0;
    protected int frameCount;
    protected final SurfaceTexture surfaceTexture; // 렌더링 결과를 표시할 대상.    
}
