package standin;

import android.hardware.Camera;
import android.media.CamcorderProfile;

import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stand-in for the phone's hardware under Robolectric: a back camera (id 0) and a front camera
 * (id 1), each with the camcorder profiles the app asks for (HIGH, 480P, 720P).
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
    }

    private static void addProfile(int cameraId, int quality, int width, int height) {
        // duration, quality, MPEG_4 file, H264 video at 30 fps and 4 Mbit/s, AAC mono at 48 kHz
        ShadowCamcorderProfile.addProfile(cameraId, quality, ShadowCamcorderProfile.createProfile(
                30, quality, 2, 2, 4000000, 30, width, height, 3, 96000, 1, 48000));
    }
}
