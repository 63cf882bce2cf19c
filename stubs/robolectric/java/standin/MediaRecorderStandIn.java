package standin;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Stand-in for the camera's recorder under Robolectric: prepare() opens the output file; between
 * start() and stop() it counts the app's clock, and stop() writes a real MP4 of the video size the
 * app set and of the time recorded (Debian's ffmpeg: its test pattern in H.264 and a 440 Hz tone
 * in AAC at 48 kHz) to the output file. At the maximum duration the app set, it tells the app's info listener (800), as
 * the device's recorder does.
 */
@Implements(MediaRecorder.class)
public class MediaRecorderStandIn extends ShadowMediaRecorder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startTime;
    @RealObject
    private MediaRecorder recorder;

    private final Runnable maxDurationReached = new Runnable() {
        @Override
        public void run() {
            if (getInfoListener() != null) {
                getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
            }
        }
    };

    /** Opens the output file, as the device's recorder does, so a path it can't write fails. */
    @Implementation
    @Override
    protected void prepare() {
        try {
            new java.io.FileOutputStream(getOutputPath()).close();
        } catch (IOException e) {
            MediaRecorderStandIn.<RuntimeException>rethrow(e);
        }
        super.prepare();
    }

    /** Throws the recorder's IOException, which the shadow's prepare() can't declare. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable e) throws T {
        throw (T) e;
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        startTime = SystemClock.uptimeMillis();
        if (getMaxDuration() > 0) {
            handler.postDelayed(maxDurationReached, getMaxDuration());
        }
    }

    @Implementation
    @Override
    protected void stop() {
        handler.removeCallbacks(maxDurationReached);
        long millis = SystemClock.uptimeMillis() - startTime;
        // The device's recorder stops itself at the maximum duration. This one keeps counting
        // until stop(), so the length is capped here. Unlike the device's recorder, it never
        // throws when stop() comes before any data was recorded.
        if (getMaxDuration() > 0) {
            millis = Math.min(millis, getMaxDuration());
        }
        super.stop();
        write(new File(getOutputPath()), getVideoWidth(), getVideoHeight(), millis);
    }

    @Implementation
    @Override
    protected void release() {
        handler.removeCallbacks(maxDurationReached);
        super.release();
    }

    /** Writes an MP4 of this size and length with Debian's ffmpeg. */
    public static void write(File file, int width, int height, long millis) {
        String seconds = String.format(Locale.US, "%.3f", millis / 1000.0);
        ProcessBuilder builder = new ProcessBuilder("ffmpeg", "-v", "error", "-y",
                "-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=30:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=48000:duration=" + seconds,
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac", "-ac", "1",
                "-shortest", file.getAbsolutePath());
        builder.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT);
        try {
            if (builder.start().waitFor() != 0) {
                throw new IllegalStateException("ffmpeg could not write " + file);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
