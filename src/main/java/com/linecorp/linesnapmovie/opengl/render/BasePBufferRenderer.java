/*
 * Renders into an off-screen EGL pbuffer of width by height rather than to a window, one frame per
 * queued request. A producer thread puts a FrameRequest into the single-slot queue, and the render
 * loop blocks in draw until it can take one. After that it runs the subclass's onDraw.
 */
package com.linecorp.linesnapmovie.opengl.render;

import android.annotation.SuppressLint;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLSurface;

import jp.quatenex.app.util.AppLog;

/**
 * 직접화면에 그리지 않고 PixelBuffer에 그리는 처리를 지원하는 {@link TextureSurfaceRenderer}입니다.
 */
public abstract class BasePBufferRenderer extends TextureSurfaceRenderer {
    public BasePBufferRenderer(int w, int h, final GlStateListener listener) {
        super(w, h, listener);
    }
    
    /**
     * 렌더링을 처리함.
     */
    @SuppressLint("WrongCall")
	@Override
    protected boolean draw() {
    	boolean rc = false;
        try {
        	AppLog.debugWithTag("TextureSurfaceRenderer", "p-buffer trace -- > PBufferRenderer draw : method enter !!! ");
            // Blocks the render thread until a request arrives, so frames are drawn only on
            // demand.
            requests.take();
            rc = onDraw();
        } catch (InterruptedException e) {
            // Clearing running makes the run loop end after this call, and false is returned since
            // no frame was drawn.
            running = false;
            e.printStackTrace();
        }
        return rc;
    }

    /**
     * PBuffer에 그리는 경우 버퍼 스왑은 항상 하지 않음.
     */
    @Override
    protected final boolean needsSwap() { return false; }

    /**
     * PixelBuffer를 생성함.
     */
    @Override
    protected final EGLSurface createSurface(EGLConfig config) {
        int[] attribList = {
            EGL10.EGL_WIDTH, width,
            EGL10.EGL_HEIGHT, height,
            EGL10.EGL_NONE,
        };
        return this.egl.eglCreatePbufferSurface(this.eglDisplay, config, attribList);
    }

    /**
     * {@link BasePBufferRenderer#draw} 에서 호출되는 경우의 처리를 구현함.
     */
    protected abstract boolean onDraw();

    protected final class FrameRequest {
    }

    /**
     * Capacity 1: while one request is pending, a producer's put blocks until the renderer takes
     * it.
     */
    protected BlockingQueue<FrameRequest> requests = new ArrayBlockingQueue<FrameRequest>(1);
}
