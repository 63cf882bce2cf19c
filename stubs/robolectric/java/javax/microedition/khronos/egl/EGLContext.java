package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for Android's EGLContext in the tests' JVM (see EGL10): getEGL() hands out the
 * EglStandIn instead of the GPU driver's EGL.
 */
public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = standin.EglStandIn.egl();

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
