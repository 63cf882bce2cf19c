package standin;

import android.hardware.Camera;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.CamcorderProfile;
import android.os.BatteryManager;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Stand-in for the phone's hardware under Robolectric: a back camera (id 0) and a front camera
 * (id 1), each with the camcorder profiles the app asks for (HIGH, 480P, 720P), a battery at 80 %
 * that is not charging, external storage with 8 GB free, the media decoder (MediaPlayerStandIn), the
 * MediaStore (MediaStoreStandIn), and the apps a phone comes with: a browser, the market and a mail
 * app (intents no app on the phone takes fail, as on a device).
 */
public final class Device {

    public static void install() {
        ShadowCamera.clearCameraInfo();
        ShadowCamcorderProfile.reset();
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            // The orientations are fixed at 90 for the back camera and 270 for the front, whatever
            // the test's display; a device reports what its sensors are mounted at.
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
            addProfile(id, CamcorderProfile.QUALITY_HIGH, 1280, 720);
            addProfile(id, CamcorderProfile.QUALITY_480P, 720, 480);
            addProfile(id, CamcorderProfile.QUALITY_720P, 1280, 720);
            addProfile(id, CamcorderProfile.QUALITY_LOW, 320, 240);
        }
        CameraStandIn.focusSucceeds = true;
        MediaPlayerStandIn.install();
        MediaStoreStandIn.install();
        // an app the phone has none for can't be started, as on a device
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        installApp("com.android.browser", filter(Intent.ACTION_VIEW, "http", null), filter(Intent.ACTION_VIEW, "https", null));
        installApp("com.android.vending", filter(Intent.ACTION_VIEW, "market", null));
        installApp("com.android.email", filter(Intent.ACTION_SEND, null, "*/*"));
        // The battery stays at 80 % and the free storage at 8 GB until a test sets them; on a
        // device both change on their own.
        setBattery(80, false);
        setFreeStorage(8000000000L);
    }

    /** Puts another app on the phone, with one activity that takes these intents. */
    public static void installApp(String packageName, IntentFilter... filters) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        ShadowPackageManager packages = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        for (IntentFilter filter : filters) {
            packages.addIntentFilterForActivity(main, filter);
        }
    }

    /** An intent filter of the default category for this action, scheme or MIME type. */
    public static IntentFilter filter(String action, String scheme, String type) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addCategory(Intent.CATEGORY_BROWSABLE);
            filter.addDataScheme(scheme);
        }
        if (type != null) {
            try {
                filter.addDataType(type);
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return filter;
    }

    /** The battery's level in percent, as the sticky BATTERY_CHANGED broadcast tells it. */
    public static void setBattery(int percent, boolean charging) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, percent)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, charging
                        ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
    }

    /** The bytes free on external storage, of 16 GB. */
    public static void setFreeStorage(long bytes) {
        int free = (int) (bytes / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(),
                (int) (16000000000L / ShadowStatFs.BLOCK_SIZE), free, free);
    }

    private static void addProfile(int cameraId, int quality, int width, int height) {
        // duration, quality, MPEG_4 file, H264 video at 30 fps and 4 Mbit/s, AAC mono at 48 kHz
        ShadowCamcorderProfile.addProfile(cameraId, quality, ShadowCamcorderProfile.createProfile(
                30, quality, 2, 2, 4000000, 30, width, height, 3, 96000, 1, 48000));
    }
}
