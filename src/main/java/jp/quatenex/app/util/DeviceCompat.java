package jp.quatenex.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Build;

import com.linecorp.linesnapmovie.ApplicationHolder;

/**
 * What the device's camera stack can do.
 */
public final class DeviceCompat {

    /** Camera.Parameters.getSupportedVideoSizes() exists from API 11. */
    public static final boolean SUPPORTS_VIDEO_SIZES = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    /** Before ICS, starting the recorder changes the camera parameters, so they are read again. */
    public static final boolean NEEDS_PARAMETER_REFRESH = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    /**
     * The preview is drawn with OpenGL ES 2 where the device supports it, else into a plain
     * SurfaceView.
     */
    public static boolean useGLPreview() {
        // Uses the application context, so this works before any activity exists.
        ActivityManager am = (ActivityManager) ApplicationHolder.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the high 16 bits, so 0x20000 is 2.0. A null
        // info means the SurfaceView preview is used.
        return info != null && info.reqGlEsVersion >= 0x20000;
    }
}
