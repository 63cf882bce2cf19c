/*
 * Robolectric tests that drive the camera screen as a user would. Each test opens it after the
 * splash, touches the shutter, the controls or the preview overlay with MotionEvents, and lets
 * time pass with the Launcher's run. Results are checked through private recorder fields read by
 * reflection, the shutter wheel's clips, the clip files and the stored history. They are also
 * checked through Camera parameters, toasts, dialogs and screenshot pixels.
 */
package com.linecorp.linesnapmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.linecorp.linesnapmovie.activity.CameraActivity;
import com.linecorp.linesnapmovie.model.RecordClipFile;
import com.linecorp.linesnapmovie.model.RecordClipHistory;
import com.linecorp.linesnapmovie.share.RecordStorage;
import com.linecorp.linesnapmovie.view.CircleProgressWheelButton;
import com.linecorp.snapmovie.R;
import com.linecorp.snapmovie.jni.FFmpegUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import jp.quatenex.app.util.ClipHistoryStore;
import standin.CameraStandIn;
import standin.Device;
import standin.Launcher;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CameraTest {

    /**
     * A new Launcher for each test instance; every wait in these tests goes through its run calls.
     */
    private final Launcher launcher = new Launcher();
    /**
     * Set by openCameraScreen, so any helper that uses camera or shutter needs that call first.
     */
    private CameraActivity camera;
    private CircleProgressWheelButton shutter;

    @Before
    public void setUp() {
        // The first-start flag is set in openCameraScreen rather than here, so a test can commit
        // record settings before the screen opens.
        Device.install();
    }

    /** A later start: the splash, then the camera screen with its preview running. */
    private void openCameraScreen() {
        ((SnapMovieApplication) RuntimeEnvironment.getApplication()).preferencesEditor
                .putBoolean("isFirstStart", false).commit();
        // "isFirstStart" is committed as false before start, so the app goes from the splash
        // straight to the camera screen.
        launcher.start();
        // 2500 ms covers the splash; the result is cast to CameraActivity, so the cast fails if
        // another screen is still on top.
        camera = (CameraActivity) launcher.run(2500);
        shutter = (CircleProgressWheelButton) camera.findViewById(R.id.record_preview_shutter);
    }

    /** A finger's tap on the shutter. */
    private void tap() {
        long down = SystemClock.uptimeMillis();
        // DOWN and UP share one down time and UP comes 80 ms later, well short of a long press, so
        // the shutter sees a tap.
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, 10, 10, 0));
        // tapRecord subtracts these 50 ms, so its clip length matches the millis it is given.
        launcher.run(50);
    }

    private void tapRecord(long millis) {
        tap();
        // For tapRecord(3000), the first tap's 50 ms plus 2950 here put the stop tap 3000 ms after
        // the start; the 550 ms after it let the clip finish and be saved.
        launcher.run(millis - 50);
        tap();
        launcher.run(550);
    }

    private RecordClipHistory history() {
        // Reloads the stored history, so tests check what was saved and not only what the wheel
        // holds.
        return ClipHistoryStore.loadHistory(camera, false);
    }

    /** Presses the shutter as a finger does, for this long. */
    private void hold(long millis) {
        long down = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        launcher.run(millis);
        // UP takes the current uptime, so the gesture spans the whole hold; the 600 ms after it
        // let the clip stop and be saved.
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        launcher.run(600);
    }

    private Camera.Parameters parameters() {
        // An id below zero means no camera has been opened yet, and null is returned instead of
        // reading the camera field.
        return ShadowCamera.getLastOpenedCameraId() < 0 ? null : cameraDevice().getParameters();
    }

    private boolean recording() {
        // The recording state is read by reflection from the activity's private field.
        return org.robolectric.util.ReflectionHelpers.<Boolean>getField(camera, "recording");
    }

    private Camera cameraDevice() {
        return org.robolectric.util.ReflectionHelpers.getField(camera, "camera");
    }

    private String toastText() {
        // The toast uses its own view, so the text is read from that view's toast_text child.
        return ShadowToast.getLatestToast() == null ? null
                : ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /**
     * These preferences are read when the screen starts, so call this before openCameraScreen; in
     * the tests, record index 1 means hold to record and focus index 1 means a tap does not focus.
     */
    private void setRecordSettings(int recordIndex, int focusIndex) {
        ((SnapMovieApplication) RuntimeEnvironment.getApplication()).preferencesEditor
                .putInt("RECORD_CHECKED_INDEX", recordIndex).putInt("FOCUS_CHECKED_INDEX", focusIndex).commit();
    }

    /** Counts the pixels of this colour in a square around (x, y) of the screen. */
    private int pixels(int color, int x, int y) throws Exception {
        // The screenshot covers the window, so the loop shifts overlay coordinates by the
        // overlay's position in the window.
        android.graphics.Bitmap screen = launcher.screenshot("camera-focus");
        int[] location = new int[2];
        camera.findViewById(R.id.render_overlay).getLocationInWindow(location);
        int count = 0;
        // Scans a 160 by 160 square, from 80 before to 79 after the point on each axis, counting
        // exact ARGB matches.
        for (int py = y - 80; py < y + 80; py++) {
            for (int px = x - 80; px < x + 80; px++) {
                if (screen.getPixel(location[0] + px, location[1] + py) == color) {
                    count++;
                }
            }
        }
        return count;
    }

    private void tapOverlay(int x, int y) {
        // Touches go to the overlay's first child, at coordinates local to that view.
        View overlay = ((android.view.ViewGroup) camera.findViewById(R.id.render_overlay)).getChildAt(0);
        long down = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theCameraScreenStartsThePreviewAndTheShutterWorks() {
        openCameraScreen();
        // Right after the splash, the preview is running with a display attached and the shutter
        // is enabled.
        assertTrue(shadowOf(cameraDevice()).isPreviewing());
        assertNotNull(shadowOf(cameraDevice()).getPreviewDisplay());
        assertTrue(shutter.isEnabled());
        tap();
        launcher.run(1000);
        assertSame(CircleProgressWheelButton.RecordStatus.RECORDING, shutter.getClips().get(0).getStatus());
    }

    @Test
    public void tapsRecordClipsThatTheWheelAndTheHistoryHold() {
        openCameraScreen();
        // Two clips of 3000 ms and 2000 ms; each duration must fall within 100 ms of these.
        tapRecord(3000);
        tapRecord(2000);
        List<CircleProgressWheelButton.Clip> clips = shutter.getClips();
        assertEquals(2, clips.size());
        List<RecordClipFile> saved = history().getFiles();
        assertEquals(2, saved.size());
        for (int i = 0; i < 2; i++) {
            File file = new File(clips.get(i).getPath());
            assertTrue(file.isFile());
            // The wheel's clips and the history's files are in the same order and have the same
            // paths.
            assertEquals(file.getPath(), saved.get(i).getPath());
            // Each file is 720 pixels wide, and the duration read from the file equals the wheel's
            // value exactly.
            assertEquals(720, FFmpegUtils.getWidth(file.getPath()));
            assertEquals(clips.get(i).getDuration(), FFmpegUtils.getDuration(file.getPath()));
        }
        assertEquals(3000, clips.get(0).getDuration(), 100);
        assertEquals(2000, clips.get(1).getDuration(), 100);
    }

    @Test
    public void aSecondTapBeforeTheMinimumDoesNotStopTheClip() {
        openCameraScreen();
        tap();
        launcher.run(600);
        // This second tap comes about 650 ms in, after 50 plus 600, and must not stop the clip;
        // the third tap, about 1500 ms in, does, leaving a clip of about 1400 ms.
        tap();
        launcher.run(200);
        assertTrue(recording());
        launcher.run(600);
        tap();
        launcher.run(600);
        assertFalse(recording());
        assertEquals(1400, shutter.getClips().get(0).getDuration(), 100);
    }

    @Test
    public void holdingRecordsUntilReleaseAndATapOnlyHints() {
        // With record index 1, a tap records nothing, so getClips stays null and only the hold-tap
        // hint toast appears.
        setRecordSettings(1, 0);
        openCameraScreen();
        tap();
        launcher.run(100);
        assertNull(shutter.getClips());
        assertEquals(camera.getString(R.string.popup_message_record_holdtap), toastText());
        ShadowToast.reset();

        hold(2500);
        assertFalse(recording());
        List<CircleProgressWheelButton.Clip> clips = shutter.getClips();
        assertEquals(1, clips.size());
        // The clip starts only after the long-press timeout, so a 2500 ms hold gives 2500 minus
        // that timeout; with a 500 ms timeout, for example, the clip is about 2000 ms.
        long held = 2500 - android.view.ViewConfiguration.getLongPressTimeout();
        assertEquals(held, clips.get(0).getDuration(), 100);
        assertTrue(new File(clips.get(0).getPath()).isFile());
        assertEquals(camera.getString(R.string.popup_message_add_time), toastText());
    }

    @Test
    public void recordingStopsAtTheMaximumTimeAndAtTheMaximumSize() {
        openCameraScreen();
        tapRecord(2000);
        tap();
        launcher.run(1500);
        // 801 is MediaRecorder's info code for the maximum file size being reached; it ends the
        // second clip at about 1500 ms, yet the shutter stays enabled because the total is under
        // the time limit.
        camera.onInfo(null, 801, 0);
        launcher.run(600);
        assertFalse(recording());
        assertEquals(2, shutter.getClips().size());
        assertTrue(shutter.isEnabled());

        tap();
        // The third clip runs until the total reaches 30000 ms, which is 2000 plus about 1500 plus
        // the remainder, within 200 ms; after that the shutter is disabled.
        launcher.run(30000);
        assertFalse(recording());
        assertEquals(3, shutter.getClips().size());
        long total = 0;
        for (CircleProgressWheelButton.Clip clip : shutter.getClips()) {
            total += clip.getDuration();
        }
        assertEquals(30000, total, 200);
        assertFalse(shutter.isEnabled());
    }

    @Test
    public void theTrashDeletesTheLastClipOrAllOfThem() {
        openCameraScreen();
        tapRecord(2000);
        tapRecord(1500);
        String last = shutter.getClips().get(1).getPath();
        View trash = camera.findViewById(R.id.record_control_trash);
        // The first click only selects the trash; the second removes the last clip along with its
        // file and its history entry.
        trash.performClick();
        assertTrue(trash.isSelected());
        assertEquals(2, shutter.getClips().size());
        trash.performClick();
        launcher.run(100);
        assertEquals(1, shutter.getClips().size());
        assertFalse(new File(last).exists());
        assertEquals(1, history().getFiles().size());

        // A long click asks before deleting every clip; the negative button confirms here, after
        // which the trash is hidden and the history is empty.
        trash.performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        launcher.run(100);
        assertEquals(0, shutter.getClips().size());
        assertEquals(View.GONE, trash.getVisibility());
        assertEquals(0, history().getFiles().size());
    }

    @Test
    public void backWithClipsAsksFirstThenDeletesAndCloses() {
        openCameraScreen();
        tapRecord(2000);
        String clip = shutter.getClips().get(0).getPath();
        // A full back press, down then up, has to show the dialog while the activity keeps
        // running.
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(camera.isFinishing());
        // Confirming deletes the clip file, empties the history and destroys the screen within 500
        // ms.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        launcher.run(500);
        assertTrue(camera.isDestroyed());
        assertFalse(new File(clip).exists());
        assertEquals(0, history().getFiles().size());
    }

    @Test
    public void flashGridAndSwitchingCameras() {
        openCameraScreen();
        View flash = camera.findViewById(R.id.record_control_flash);
        // The flash control switches the camera's flash mode between "torch" and "off".
        flash.performClick();
        assertEquals("torch", parameters().getFlashMode());
        assertTrue(flash.isSelected());
        flash.performClick();
        assertEquals("off", parameters().getFlashMode());

        // The grid control toggles the grid panel between VISIBLE and GONE.
        camera.findViewById(R.id.record_control_grid).performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.record_grid_panel).getVisibility());
        camera.findViewById(R.id.record_control_grid).performClick();
        assertEquals(View.GONE, camera.findViewById(R.id.record_grid_panel).getVisibility());

        View switchControl = camera.findViewById(R.id.record_control_switch);
        // Switching opens camera id 1 and restarts the preview there with the flash disabled;
        // clips recorded on it carry facing flag 1, and switching back re-enables the flash.
        switchControl.performClick();
        launcher.run(500);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(switchControl.isSelected());
        assertFalse(flash.isEnabled());
        assertTrue(shadowOf(cameraDevice()).isPreviewing());
        tapRecord(1500);
        assertEquals(1, shutter.getClips().get(0).getFacingFlag());
        switchControl.performClick();
        launcher.run(500);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(flash.isEnabled());
    }

    @Test
    public void aTapFocusesThereAndTheCrosshairTellsTheResult() throws Exception {
        openCameraScreen();
        // A tap on the overlay requests autofocus in "auto" mode at that point.
        tapOverlay(200, 300);
        launcher.run(100);
        assertTrue(shadowOf(cameraDevice()).hasRequestedAutoFocus());
        assertEquals("auto", parameters().getFocusMode());
        // Colours are ARGB: the crosshair is drawn in opaque white at first, turns green by about
        // 400 ms when focus succeeds, and is gone 500 ms later.
        assertTrue(pixels(0xFFFFFFFF, 200, 300) > 0);
        launcher.run(300);
        assertTrue(pixels(0xFF00FF00, 200, 300) > 0);
        launcher.run(500);
        assertEquals(0, pixels(0xFF00FF00, 200, 300));

        // With focusSucceeds false, the next tap's crosshair shows opaque red, the failure colour.
        CameraStandIn.focusSucceeds = false;
        launcher.run(3000);
        tapOverlay(300, 200);
        launcher.run(400);
        assertTrue(pixels(0xFFFF0000, 300, 200) > 0);
    }

    @Test
    public void withPlainAutofocusChosenATapDoesNotFocus() {
        setRecordSettings(0, 1);
        openCameraScreen();
        // With focus index 1, an overlay tap does not request autofocus.
        tapOverlay(200, 300);
        launcher.run(100);
        assertFalse(shadowOf(cameraDevice()).hasRequestedAutoFocus());
    }

    @Test
    public void aLowBatteryStopsRecordingAndLowStorageKeepsItFromStarting() {
        openCameraScreen();
        tap();
        launcher.run(2000);
        // At 14 percent and not charging, the clip in progress stops and is kept, the shutter is
        // disabled and a dialog appears; at 15 percent the shutter works again, so the limit lies
        // between the two.
        Device.setBattery(14, false);
        launcher.run(600);
        assertFalse(recording());
        assertEquals(1, shutter.getClips().size());
        assertFalse(shutter.isEnabled());
        AlertDialog battery = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(battery.isShowing());
        battery.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.setBattery(15, false);
        launcher.run(100);
        assertTrue(shutter.isEnabled());

        // 199000000 free keeps recording from starting and shows a dialog, while 201000000 lets it
        // start, so the limit lies between them.
        Device.setFreeStorage(199000000L);
        tap();
        launcher.run(500);
        assertFalse(recording());
        AlertDialog storage = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(storage.isShowing());
        storage.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.setFreeStorage(201000000L);
        tap();
        launcher.run(1500);
        assertTrue(recording());
    }

    @Test
    public void aClipFileThatCannotBeWrittenLeavesTheShutterWorking() throws Exception {
        openCameraScreen();
        File dir = RecordStorage.getRecordDir(false, false);
        assertTrue(dir.delete());
        try {
            // A plain file where the record directory should be makes the clip file unwritable,
            // and the tap must leave recording off.
            assertTrue(dir.createNewFile());
            tap();
            launcher.run(500);
            assertFalse(recording());
        } finally {
            // Removed in finally, so later steps never find this file in place of the directory,
            // even after a failed assertion.
            dir.delete();
        }
        tap();
        launcher.run(1500);
        assertTrue(recording());
    }

    @Test
    public void theAddTimeHintShowsOnlyOnce() {
        openCameraScreen();
        tapRecord(1500);
        // The first finished clip shows the add-time hint; the second clip shows nothing.
        assertEquals(camera.getString(R.string.popup_message_add_time), toastText());
        ShadowToast.reset();
        tapRecord(1500);
        assertNull(ShadowToast.getLatestToast());
        // Recreating rebuilds the activity, so camera and shutter must be looked up again; the
        // hint still does not come back.
        launcher.recreate();
        camera = (CameraActivity) launcher.top();
        shutter = (CircleProgressWheelButton) camera.findViewById(R.id.record_preview_shutter);
        tapRecord(1500);
        assertNull(ShadowToast.getLatestToast());
    }
}
