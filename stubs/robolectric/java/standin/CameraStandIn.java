package standin;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stand-in for the camera sensor under Robolectric: while the preview runs, the preview callback
 * gets an NV21 frame of the preview size the app set, ten times a second. The frame is a test
 * pattern: brightness rising from top to bottom, eight colour bars across. The back camera has a
 * torch. Autofocus ends 300 ms after it is asked for, as focusSucceeds says.
 */
@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {

    static final long FRAME_MS = 100L;
    static final long FOCUS_MS = 300L;
    /** Whether the lens finds focus; Device.install sets it true. */
    public static boolean focusSucceeds = true;

    @RealObject
    private Camera camera;
    private boolean configured;
    private final Runnable focusDone = new Runnable() {
        @Override
        public void run() {
            if (hasRequestedAutoFocus()) {
                invokeAutoFocusCallback(focusSucceeds, camera);
            }
        }
    };

    /**
     * Frames and focus results always arrive on the main looper; a real Camera sends them to the
     * looper of the thread that opened it, when that thread has one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (isPreviewing() && !isReleased()) {
                Camera.Size size = getParameters().getPreviewSize();
                invokePreviewCallback(testPattern(size.width, size.height));
                handler.postDelayed(this, FRAME_MS);
            }
        }
    };

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (!configured) {
            configured = true;
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(getLastOpenedCameraId(), info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                parameters.set("flash-mode-values", "off,auto,on,torch");
                parameters.set("flash-mode", "off");
            } else {
                parameters.remove("flash-mode-values");
                parameters.remove("flash-mode");
            }
        }
        return parameters;
    }

    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        handler.removeCallbacks(focusDone);
        handler.postDelayed(focusDone, FOCUS_MS);
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        handler.removeCallbacks(nextFrame);
        handler.postDelayed(nextFrame, FRAME_MS);
    }

    @Implementation
    @Override
    protected void stopPreview() {
        super.stopPreview();
        handler.removeCallbacks(nextFrame);
    }

    @Implementation
    @Override
    protected void release() {
        super.release();
        handler.removeCallbacks(nextFrame);
        handler.removeCallbacks(focusDone);
    }

    /** An NV21 frame: a full Y plane, then V and U interleaved at half resolution. */
    public static byte[] testPattern(int width, int height) {
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                frame[y * width + x] = (byte) (40 + 180 * y / height);
            }
        }
        for (int y = 0; y < height / 2; y++) {
            for (int x = 0; x < width; x += 2) {
                int bar = x * 8 / width;
                frame[width * height + y * width + x] = (byte) ((bar & 2) != 0 ? 200 : 60);
                frame[width * height + y * width + x + 1] = (byte) ((bar & 1) != 0 ? 200 : 60);
            }
        }
        return frame;
    }
}
