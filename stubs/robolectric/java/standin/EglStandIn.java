package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GPU's EGL, which the tests' JVM has none of: a display, one RGBA 8888 ES 2.0
 * config, contexts (whose GL does nothing) and window or pbuffer surfaces are handed out, and
 * making them current and swapping succeed, so that the app's render threads run. GLES calls stay
 * Robolectric's no-ops: no pixels are drawn, and pixels read back are left as they were.
 */
public final class EglStandIn implements InvocationHandler {

    private static final EGLConfig CONFIG = new EGLConfig() {
    };

    public static EGL10 egl() {
        return (EGL10) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] {EGL10.class}, new EglStandIn());
    }

    public static EGLDisplay display() {
        return new EGLDisplay() {
        };
    }

    public static EGLSurface surface() {
        return new EGLSurface() {
        };
    }

    public static EGLContext context() {
        return new EGLContext() {
            @Override
            public GL getGL() {
                return (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, new EglStandIn());
            }
        };
    }

    private final EGLDisplay display = display();

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (name.equals("eglGetDisplay") || name.equals("eglGetCurrentDisplay")) {
            return display;
        } else if (name.equals("eglChooseConfig")) {
            EGLConfig[] configs = (EGLConfig[]) args[2];
            if (configs != null && (Integer) args[3] > 0) {
                configs[0] = CONFIG;
            }
            ((int[]) args[4])[0] = 1;
            return true;
        } else if (name.equals("eglCreateContext")) {
            return context();
        } else if (name.startsWith("eglCreate")) {
            return surface();
        } else if (name.equals("eglGetError")) {
            return 0x3000; // EGL_SUCCESS
        } else if (name.equals("eglQueryString")) {
            // The version and extension strings are empty here, where a real EGL names them.
            return "";
        } else if (name.equals("equals")) {
            return proxy == args[0];
        } else if (name.equals("hashCode")) {
            return System.identityHashCode(proxy);
        } else if (name.equals("toString")) {
            return "EglStandIn";
        }
        Class<?> type = method.getReturnType();
        return type == boolean.class ? Boolean.valueOf(name.startsWith("egl"))
                : type == int.class ? Integer.valueOf(0) : null;
    }
}
