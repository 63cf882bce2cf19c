package javax.microedition.khronos.egl;

/**
 * Stand-in for Android's EGL10 interface in the tests' JVM. Robolectric loads javax classes
 * outside its sandbox, where the framework's EGL10 cannot start (its constants need the GPU
 * driver's native code); this one takes its place on the test classpath, with the same methods
 * and its "no object" constants made by EglStandIn. The int constants are compiled into the app.
 */
public interface EGL10 extends EGL {
    Object EGL_DEFAULT_DISPLAY = null;
    EGLDisplay EGL_NO_DISPLAY = standin.EglStandIn.display();
    EGLContext EGL_NO_CONTEXT = standin.EglStandIn.context();
    EGLSurface EGL_NO_SURFACE = standin.EglStandIn.surface();

    boolean eglChooseConfig(EGLDisplay display, int[] attributes, EGLConfig[] configs, int size, int[] count);

    boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap);

    EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attributes);

    EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attributes);

    EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attributes);

    EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes);

    boolean eglDestroyContext(EGLDisplay display, EGLContext context);

    boolean eglDestroySurface(EGLDisplay display, EGLSurface surface);

    boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value);

    boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count);

    EGLContext eglGetCurrentContext();

    EGLDisplay eglGetCurrentDisplay();

    EGLSurface eglGetCurrentSurface(int readDraw);

    EGLDisplay eglGetDisplay(Object nativeDisplay);

    int eglGetError();

    boolean eglInitialize(EGLDisplay display, int[] majorMinor);

    boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context);

    boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value);

    String eglQueryString(EGLDisplay display, int name);

    boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value);

    boolean eglReleaseThread();

    boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface);

    boolean eglTerminate(EGLDisplay display);

    boolean eglWaitGL();

    boolean eglWaitNative(int engine, Object bindTarget);
}
