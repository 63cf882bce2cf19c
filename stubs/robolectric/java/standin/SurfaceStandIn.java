/*
 * Gives each SurfaceView, VideoView included, a surface and tells its holder's callbacks, and
 * gives each TextureView its SurfaceTexture, but only when dispatch walks a view tree for a
 * visible window, and takes them away when dispatch runs again for a hidden one.
 */
package standin;

import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the display's surfaces under Robolectric: a SurfaceView gets a surface when it is
 * shown in the visible window, and loses it when hidden, as the window manager does on a device;
 * its holder tells its callbacks, reporting isCreating() while the surface is being made. A
 * TextureView likewise gets its SurfaceTexture, as the hardware renderer gives it on a device.
 */
@Implements(SurfaceView.class)
public class SurfaceStandIn extends ShadowSurfaceView {

    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    /** Gives or takes the surfaces of the SurfaceViews under root, for a window shown or not. */
    static void dispatch(View root, boolean windowVisible) {
        if (root instanceof SurfaceView) {
            Holder holder = ((SurfaceStandIn) Shadow.extract(root)).holder;
            boolean shown = windowVisible && root.isShown() && root.isAttachedToWindow();
            if (shown && holder.surface == null) {
                holder.surface = Shadow.newInstanceOf(Surface.class);
                holder.creating = true;
                for (SurfaceHolder.Callback callback : holder.callbacks) {
                    callback.surfaceCreated(holder);
                }
                int width = Math.max(root.getWidth(), 1);
                int height = Math.max(root.getHeight(), 1);
                for (SurfaceHolder.Callback callback : holder.callbacks) {
                    callback.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
                }
                holder.creating = false;
            } else if (!shown && holder.surface != null) {
                for (SurfaceHolder.Callback callback : holder.callbacks) {
                    callback.surfaceDestroyed(holder);
                }
                holder.surface = null;
            }
        } else if (root instanceof TextureView) {
            TextureView view = (TextureView) root;
            boolean shown = windowVisible && root.isShown() && root.isAttachedToWindow();
            SurfaceTexture texture = view.getSurfaceTexture();
            if (shown && texture == null && view.getSurfaceTextureListener() != null) {
                texture = new SurfaceTexture(false);
                ReflectionHelpers.setField(view, "mSurface", texture);
                view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture,
                        Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1));
            } else if (!shown && texture != null) {
                ReflectionHelpers.setField(view, "mSurface", null);
                if (view.getSurfaceTextureListener() == null || view.getSurfaceTextureListener().onSurfaceTextureDestroyed(texture)) {
                    texture.release();
                }
            }
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                dispatch(group.getChildAt(i), windowVisible);
            }
        }
    }

    static final class Holder implements SurfaceHolder {
        final CopyOnWriteArraySet<Callback> callbacks = new CopyOnWriteArraySet<Callback>();
        Surface surface;
        boolean creating;

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public boolean isCreating() {
            return creating;
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public void setType(int type) {
        }

        /**
         * Size and format requests are ignored here, so surfaceChanged always reports RGBA_8888 at
         * the view's own size, unlike Android, which resizes or reformats the surface.
         */
        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        /**
         * Gives null here even while a surface exists, unlike Android, whose holder returns a
         * canvas to draw on while the surface is valid.
         */
        @Override
        public Canvas lockCanvas() {
            return null;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return null;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect();
        }
    }

    /** A VideoView is a SurfaceView too: it gets its surface the same way, and plays through MediaPlayer. */
    @Implements(VideoView.class)
    public static class VideoViewStandIn extends SurfaceStandIn {
    }
}
