package standin;

import android.hardware.Camera;
import android.content.Intent;
import android.media.CamcorderProfile;
import android.os.BatteryManager;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Stand-in for the phone's hardware under Robolectric: a back camera (id 0) and a front camera
 * (id 1), each with the camcorder profiles the app asks for (HIGH, 480P, 720P), a battery at 80 %
 * that is not charging, external storage with 8 GB free, the media decoder (MediaPlayerStandIn) and
 * the MediaStore (MediaStoreStandIn).
 */
public final class Device {

    public static void install() {
        ShadowCamera.clearCameraInfo();
        ShadowCamcorderProfile.reset();
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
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
        setBattery(80, false);
        setFreeStorage(8000000000L);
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
