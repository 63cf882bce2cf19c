/*
 * Draws video frames off-screen on request, with a filter, optional fades and an optional text
 * overlay, then reads the result back as RGBA pixels. A producer calls updateFrame with each
 * FrameData. That stores the frame and queues a request, which the render thread takes in the base
 * draw before running onDraw. onDraw advances the fade counters, uploads and draws the frame
 * through FrameFilter, and draws the overlay. draw then copies the pbuffer into pixelBuffer and
 * notifies the listener with event 4.
 */
package com.linecorp.linesnapmovie.opengl.render;

import android.content.Context;
import android.graphics.Bitmap;

import com.linecorp.linesnapmovie.model.FrameData;
import com.linecorp.linesnapmovie.opengl.filter.FilterRenderer;
import com.linecorp.linesnapmovie.opengl.layer.FrameFilter;
import com.linecorp.linesnapmovie.opengl.layer.TextThemeOverlay;
import com.linecorp.linesnapmovie.opengl.layer.ThemeOverlay;
import com.linecorp.linesnapmovie.opengl.motiontext.MotionTextFactory.MotionTextType;
import com.linecorp.linesnapmovie.opengl.util.PerformanceTimer;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import jp.quatenex.app.util.AppLog;

/**
 * 동영상 처리용 렌더링 처리를 수행하는 {@link BasePBufferRenderer} 입니다.
 *
 */
public final class PBufferRenderer extends BasePBufferRenderer {
    /**
     * 요청된 프레임을 그리고 결과 픽셀을 버퍼로 읽어 들임.
     */
    @Override
    protected final boolean draw() {
    	AppLog.debugWithTag("FramePBufferRenderer", "p-buffer trace -- > draw : method enter !!! ");
    	PerformanceTimer.start();
        boolean rc = false;
        // True only after a request was taken and onDraw ran; an interrupt while waiting skips the
        // read-back.
        if (super.draw()) {
        	AppLog.debugWithTag("FramePBufferRenderer", "p-buffer trace -- > convertToBitmap : method enter !!! ");
        	final long startTime = System.currentTimeMillis();
        	// A fresh buffer of width * height ints is allocated per frame, so an earlier
        	// getPixelBuffer result is not overwritten. glReadPixels fills it bottom row first,
        	// with each int holding one pixel's four RGBA bytes in memory order.
        	IntBuffer buf = IntBuffer.allocate(width * height);
        	GL10 gl10 = (GL10)this.eglContext.getGL();
        	gl10.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buf);
        	final long gapTime = System.currentTimeMillis();
        	AppLog.debugWithTag("FramePBufferRenderer", "save image trace -- > convertToBitmap : glReadPixels : "
        			+ (gapTime - startTime));
        	pixelBuffer = buf;
        	bitmap = this.bitmap;
            PerformanceTimer.logCallerElapsed("FramePBufferRenderer");
            if (this.listener != null) {
                // Event 4 tells the listener a frame's pixels are ready in getPixelBuffer.
                this.listener.onRenderEvent(4);
            }
        	rc = true;
        }
        return rc;
    }

    /**
     * 렌더링의 실제 처리를 수행함.
     */
    @Override
    protected final boolean onDraw() {
    	AppLog.debugWithTag("FramePBufferRenderer", "p-buffer trace -- > onDraw : method enter !!! ");
    	// A positive count is a frame countdown set by startFadeIn. When it reaches 0 the fade of
    	// type 0 starts, and -1 marks it finished so it is not triggered again. For example, 75
    	// starts the fade on the 75th onDraw.
    	if (this.mPostFadeinFrameCount > 0) {
            this.mPostFadeinFrameCount--;
            AppLog.debugWithTag("FramePBufferRenderer", "fading trace -- > updatePostFading : mPostFadeinFrameCountFrameCount = "
                    + this.mPostFadeinFrameCount);
            if (this.mPostFadeinFrameCount <= 0) {
                this.applyFade(0);
                this.mPostFadeinFrameCount = -1;
            }
        }      
        // The same countdown for fade-out, armed by setFadeOutFrames; a value of 0 or less never
        // triggers it.
        if (this.mPostFadeoutFrameCount > 0) {
            this.mPostFadeoutFrameCount--;
            AppLog.debugWithTag("FramePBufferRenderer", "fading trace -- > updatePostFading : mPostFadeoutFrameCountFrameCount = "
                    + this.mPostFadeoutFrameCount);
            if (this.mPostFadeoutFrameCount <= 0) {
                this.applyFade(1);
                this.mPostFadeoutFrameCount = -1;
            }
        }
        this.drawer.loadFrameTexture(this.frame);
        this.drawer.drawFrame();

        // 처음 몇 프레임은 텍스트 오버레이를 그리지 않음.
        if (this.warmupFrames < 5) { warmupFrames++; }
        else if ((this.textOverlay != null) && (this.textOverlay.isAvailable())) {
        	// Only reached from the sixth onDraw after onGlInit onward, and only when an overlay
        	// exists and reports itself available.
        	this.textOverlay.draw();
        }

        return true;
    }

    /**
     * OpenGL의 초기화를 수행함.
     */
    @Override
    protected final void onGlInit()
    {
        this.drawer.initBuffers();
        if (this.textOverlay != null) {
        	this.textOverlay.init();
        }

        // Restarts the overlay warm-up each time a GL context is initialised.
        this.warmupFrames = 0;
    }

    /**
     * OpenGL의 릴리즈를 수행함.
     */
    @Override
    protected final void onGlRelease() {
        this.drawer.release();
        if (this.textOverlay != null) {
        	this.textOverlay.release();
        }
    }
    
    public final Bitmap getBitmap() { return bitmap; }
    public final IntBuffer getPixelBuffer() { return pixelBuffer; }
    public final void setFilter(FilterRenderer filter) { this.drawer.setNextFilter(filter); }
    public final void setViewport(final int x, final int y, final int w, final int h) {
    	this.drawer.setClipRange(x, y, w, h);
    }

    /**
     * 다음 렌더링에 표시할 프레임을 설정함.
     * @param frame 다음 렌더링에 표시할 프레임.
     */
    public final void updateFrame(FrameData frame)
    {
        AppLog.debugWithTag("FramePBufferRenderer", "p-buffer trace -- > updateFrame : method enter !!! ");
        this.frame = frame;
        // The frame is assigned before the put, so the render thread sees it after its take. put
        // blocks while a previous request is still pending. On interrupt the request is dropped
        // and the thread's interrupt flag is restored.
        try { requests.put(new FrameRequest()); } catch (InterruptedException e) { e.printStackTrace(); Thread.currentThread().interrupt(); }
    }

    /**
     * 제공된 필터에 따라 프레임 페이드인/아웃을 실행함.
     **/
    private final void applyFade(final int filterType) {
        if (this.drawer != null) { this.drawer.startFading(filterType); }
    }
    
    public final void startFadeIn() {
        // 75 onDraw calls until the fade-in filter is applied; any fade in progress is finished
        // first.
        mPostFadeinFrameCount = 75;
        this.drawer.finishFading();
    }
    
    /**
     * Starts the motion title from its first frame.
     */
    public final void startMotionText() {
        if (this.textOverlay != null) { this.textOverlay.reset(); }
    }

    /**
     * Size and rotation of the clip whose frames follow, so they are cropped and turned to the
     * output frame; front-camera frames (back above 0) arrive already mirrored.
     */
    public final void setVideoInfo(int videoWidth, int videoHeight, int back, int rotation) {
        this.drawer.setVideoSize(videoWidth, videoHeight, rotation);
    }

    public final void setFadeOutFrames(long frames) {
        // Number of onDraw calls from now until the fade-out filter starts.
        this.mPostFadeoutFrameCount = frames;
    }

    private int        warmupFrames = 0;
    private Bitmap     bitmap = null;
    private FrameData  frame = null;
    private FrameFilter drawer = null;
    private ThemeOverlay textOverlay = null;
    private Context    context = null;
    private long             mPostFadeinFrameCount = -1;
    private long             mPostFadeoutFrameCount = -1;
    
    private IntBuffer   pixelBuffer = null;

    /**
     * 생성자.
     *
     * @param c 리소스에 접근할 경우에 필요한 {@link Context}.
     * @param w 렌더링 버퍼의 사이즈(대상 영상의 너비).
     * @param h 렌더링 버퍼의 사이즈(대상 영상의 높이).
     * @param textType 표시할 모션 텍스트의 종류.
     * @param text 텍스트 테마에 그릴 문자열.
     * @param listener 렌더링 상태를 통지받을 리스너.
     */
    public PBufferRenderer(final Context c, int w, int h, final MotionTextType textType,
    		final String text, final GlStateListener listener) {
        super(w, h, listener);
        AppLog.debugWithTag("FramePBufferRenderer", "text trace -- > PictureFrameRenderer :  mContentTextString = " + text);
        this.context = c;
        this.drawer = new FrameFilter(this.context, w, h);
        if (textType != MotionTextType.MOTION_TEXT_NONE) {
            // Types whose code is at or above YOURTEXT_1 draw the user's text; other types use a
            // fixed theme overlay, and the text is not passed to them.
            if (textType.getTypeCode() >= MotionTextType.MOTION_TEXT_YOURTEXT_1.getTypeCode()) {
                this.textOverlay = new TextThemeOverlay(this.context, textType, w, h, text);
            } else {
                this.textOverlay = new ThemeOverlay(this.context, textType, w, h, false);
            }
        }
    }
}
