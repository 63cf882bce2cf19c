package standin;

import com.linecorp.snapmovie.jni.FFmpegUtils;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNativeSurface;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Stand-in for the device's media decoder under Robolectric: each file the app hands a MediaPlayer
 * (by path, or by descriptor as an asset is) gets its real length and video size, read with
 * FFmpegUtils (a file that is not there fails as on a device), so that Robolectric's player prepares at once and completes after that long. While
 * it plays into a SurfaceTexture, that texture is told of a new frame 30 times a second, as the
 * decoder does; no picture or sound is decoded. Device.install() installs it.
 */
@Implements(MediaPlayer.class)
public class MediaPlayerStandIn extends ShadowMediaPlayer {

    private int width;
    private int height;
    private Surface surface;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frames = new Runnable() {
        @Override
        public void run() {
            SurfaceTexture texture = surface == null ? null : ((TextureSurface) Shadow.extract(surface)).texture;
            if (isPlaying() && texture != null && !texture.isReleased()) {
                ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                        ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<SurfaceTexture>(texture)));
                // Frames come 1000 / 30 = 33 ms apart, a little over 30 a second, whatever the
                // file's own frame rate; a device's decoder follows the video.
                handler.postDelayed(this, 1000 / 30);
            }
        }
    };

    public static void install() {
        // an asset is a stretch of the packaged resources: ffmpeg reads it as a subfile
        DataSource.setFileDescriptorTransform((descriptor, offset) -> offset == 0 ? path(descriptor)
                : "subfile,,start," + offset + ",end," + (new File(path(descriptor)).length()) + ",,:" + path(descriptor));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo((int) FFmpegUtils.getDuration(path(source)), 0));
    }

    @Override
    public void setDataSource(DataSource source) throws IOException {
        if (!path(source).startsWith("subfile,") && !new File(path(source)).isFile()) {
            throw new IOException("setDataSource failed: no file " + path(source));
        }
        super.setDataSource(source);
    }

    @Override
    public void doSetDataSource(DataSource source) {
        super.doSetDataSource(source);
        width = FFmpegUtils.getWidth(path(source));
        height = FFmpegUtils.getHeight(path(source));
    }

    @Implementation
    protected void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        android.util.Log.i("MediaPlayer", "playing " + path(getDataSource()) + " (" + getDuration() + " ms)");
        handler.removeCallbacks(frames);
        handler.post(frames);
    }

    @Implementation
    @Override
    protected int getVideoWidth() {
        return width;
    }

    @Implementation
    @Override
    protected int getVideoHeight() {
        return height;
    }

    private static String path(DataSource source) {
        return ReflectionHelpers.getField(source, "dataSource");
    }

    /** The file a descriptor is open on, as the kernel tells it. */
    private static String path(FileDescriptor descriptor) {
        int fd = ReflectionHelpers.getField(descriptor, "fd");
        try {
            return new File("/proc/self/fd/" + fd).getCanonicalPath();
        } catch (IOException e) {
            return descriptor.toString();
        }
    }

    /** A Surface remembers the SurfaceTexture it was made for, so that frames go there. */
    @Implements(Surface.class)
    public static class TextureSurface extends ShadowNativeSurface {
        @RealObject
        private Surface real;
        SurfaceTexture texture;

        @Implementation
        protected void __constructor__(SurfaceTexture texture) {
            this.texture = texture;
            Shadow.invokeConstructor(Surface.class, real, ReflectionHelpers.ClassParameter.from(SurfaceTexture.class, texture));
        }
    }
}
