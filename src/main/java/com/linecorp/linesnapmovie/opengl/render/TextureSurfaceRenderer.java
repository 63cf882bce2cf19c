package com.linecorp.linesnapmovie.opengl.render;

import android.opengl.EGL14;
import android.opengl.GLUtils;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import jp.quatenex.app.util.AppLog;

/**
 * OpenGL ES 2.0 렌더링 스레드를 지원하는 {@link Runnable}입니다.
 */
public abstract class TextureSurfaceRenderer implements Runnable {
    /**
     * TextureSurfaceRenderer를 생성함.
     * 
     * @param w 렌더링 버퍼의 크기(너비).
     * @param h 렌더링 버퍼의 크기(높이).
     * @param listener 렌더링 상태를 통지받을 리스너.
     */
    public TextureSurfaceRenderer(int w, int h, final GlStateListener listener) {
        width = w;
        height = h;
        running = true;
        this.listener = listener;
    }
    
    /**
     * Event codes sent in this package: 0 after GL init on the render thread, and 4 after
     * PBufferRenderer has read a frame's pixels.
     */
    public static interface GlStateListener {
        public void onRenderEvent(int type);
    }

    /**
     * 렌더링 쓰레드를 시작하기 위한 {@link Runnable#run()} 의 구현.
     */
    @Override
    public void run() {
        // Runs on the render thread. It sets up display, config, context and surface, then makes
        // them current, and only then calls onGlInit. All GL work in subclasses must stay on this
        // thread.
        AppLog.debugWithTag("TextureSurfaceRenderer", "render state trace -- > initGL : method enter !!! ");
        egl = (EGL10)EGLContext.getEGL();
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        AppLog.debugWithTag("TextureSurfaceRenderer", "render state trace -- > initGL : 1 !!! ");
        
        int[] version = new int[2];
        egl.eglInitialize(eglDisplay, version);
        AppLog.debugWithTag("TextureSurfaceRenderer", "render state trace -- > initGL : 2 !!! ");

        // 화면에 표시될 색은 무시되므로 되도록 범용적인 조합이면 됨.
        EGLConfig[] configs = new EGLConfig[1];
        // ES 2 renderable RGBA 8888 with no depth or stencil buffer.
        int[] configSpec = {
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_NONE,
        };

        int[] numConfig = new int[1];
        if (!egl.eglChooseConfig(eglDisplay, configSpec, configs, 1, numConfig)) {
            throw new IllegalArgumentException("Failed to choose config: " +
                    GLUtils.getEGLErrorString(egl.eglGetError()));
        }
        
        // config stays null when no configuration matches.
        EGLConfig config = null;
        if (0 < numConfig[0]) {
            config = configs[0];
        }

        int[] contextSpec = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        eglContext = egl.eglCreateContext(eglDisplay, config, EGL10.EGL_NO_CONTEXT, contextSpec);
        AppLog.debugWithTag("TextureSurfaceRenderer", "render state trace -- > initGL : 3 !!! ");
        
        // 렌더 결과 표시 대상 영역.
        eglSurface = createSurface(config);
        AppLog.debugWithTag("TextureSurfaceRenderer", "render state trace -- > initGL : 4 !!! ");
        
        if ((eglSurface ==null) || (eglSurface == EGL10.EGL_NO_SURFACE)) {
            throw new RuntimeException("GL Error: " + GLUtils.getEGLErrorString(egl.eglGetError()));
        }
        AppLog.debugWithTag("TextureSurfaceRenderer", "render state trace -- > initGL : 5 !!! ");
        
        // EGLContext를 현재 스레드에 설정.
        if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new RuntimeException("GL Make current error: " + GLUtils.getEGLErrorString(egl.eglGetError()));
        }
        AppLog.debugWithTag("TextureSurfaceRenderer", "render state trace -- > initGL : 6 !!! ");
        
        // OpenGL의 초기화.
        onGlInit();
        // Sent once, after onGlInit and before the first draw.
        if (listener != null) {
            listener.onRenderEvent(0);
        }
        AppLog.debugWithTag("TextureSurfaceRenderer", "OpenGL init OK.");

        // The return value of draw is ignored. The loop ends only when running becomes false.
        while (running) {
            draw();
        }

        // OpenGL의 릴리즈.
        onGlRelease();
        // onGlRelease runs while the context is still current, before the surface and context are
        // unbound and destroyed.
        renderState = -1;
        
        egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(eglDisplay, eglSurface);
        egl.eglDestroyContext(eglDisplay, eglContext);
        egl.eglTerminate(eglDisplay);
        AppLog.debugWithTag("TextureSurfaceRenderer", "OpenGL deinit OK.");
    }

    /**
     * 렌더링 스레드를 종료시킴.
     * 스레드를 종료하는 상태가 되기 전에는 반드시 이 메서드를 호출해야 함.
     */
    public final void stop() {
        // The interrupt wakes a thread blocked inside draw, such as the queue take in
        // BasePBufferRenderer, so it can see running = false.
        if (null != thread) {
            thread.interrupt();
        }
        running = false;
    }

    public final void start() {
        AppLog.debugWithTag("TextureSurfaceRenderer", "texture trace -- > LoopingPBufferRenderer.onResume : method enter !!! ");
        // Each call starts a new thread on this same object. running is set before the thread
        // starts so the loop is entered.
        thread = new Thread(this);
        running = true;
        thread.start();
    }

    /**
     * {@link Object#finalize()} 의 구현.
     * 오브젝트가 소거될 때에 렌더링 루프가 멈추도록 설정함.
     *
     * @throws Throwable
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        running = false;
    }    

    /**
     * 렌더링 처리를 수행함.
     */
    protected abstract boolean draw();

    /**
     * 버퍼 스왑이 필요한지 아닌지를 돌려줌.
     * 이 메서드의 구현에 따라 처리가 달라짐.
     * @return 버퍼를 스왑하고 싶은 경우에는 true를, 스왑하지 않을 경우에는 false를 돌려줌.
     */
    protected abstract boolean needsSwap();

    /**
     * 렌더링 결과를 표시할 대상인 오브젝트를 만듦.
     * @param config 생성할 오브젝트.
     * @return 생성한 오브젝트.
     */
    protected abstract EGLSurface createSurface(EGLConfig config);

    /**
     * OpenGL ES의 초기화를 수행함. 이 메서드의 구현에 따라 OpenGL ES의 초기화를 수행.
     * 이 메서드가 호출된 후에 {@link #draw()} 가 처음으로 호출되기 때문에
     * 그 전에 필요한 초기화 처리를 이 메서드로 수행함. 
     */
    protected abstract void onGlInit();

    /**
     * OpenGL ES의 릴리즈를 수행함.
     * 초기화에서 사용한 OpenGL ES의 오브젝트를 파기하는 등과 같은 처리를 이 메서드에서 수행함.
     */
    protected abstract void onGlRelease();

    /**
     * These are set inside run and are valid only on the render thread after setup.
     */
    protected EGL10 egl;
    protected EGLDisplay eglDisplay;
    protected EGLContext eglContext;
    protected EGLSurface eglSurface;
    
    protected int width;
    protected int height;
    protected Thread thread = null;
    protected boolean running;
    protected int renderState = -1;
    protected GlStateListener listener;
}
