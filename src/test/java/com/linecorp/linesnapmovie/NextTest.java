/*
 * Checks the hand-off from the camera screen to the theme editor. Clips recorded on the shutter
 * wheel go through the next control, and the editor's record model and merged movie are compared
 * against them. The screen tests use the camera, launcher and record members from LaterStart, tap
 * controls, and run the looper until fields read by reflection show the expected state. next() is
 * the shared step: it taps next, waits for the editor to be on top with its player built, and
 * returns that editor. The Parcel test needs no screen and checks that a RecordModel survives a
 * round trip.
 */
package com.linecorp.linesnapmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.view.View;

import com.linecorp.linesnapmovie.activity.ThemeEditActivity;
import com.linecorp.linesnapmovie.model.ClipModel;
import com.linecorp.linesnapmovie.model.RecordModel;
import com.linecorp.linesnapmovie.view.CircleProgressWheelButton;
import com.linecorp.snapmovie.R;
import com.linecorp.snapmovie.jni.FFmpegUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import standin.Launcher;

public class NextTest extends LaterStart {
    /**
     * The wheel's own clip list is the reference that the editor's model is compared with, entry
     * by entry.
     */
    private CircleProgressWheelButton shutter;

    @Before
    public void findShutter() {
        shutter = (CircleProgressWheelButton) camera.findViewById(R.id.record_preview_shutter);
    }

    private ThemeEditActivity next() {
        launcher.tap(camera.findViewById(R.id.record_control_next), -1, -1);
        // The activity alone is not enough: the editor's videoPlayer field is set after the editor
        // comes to the top, and callers read its model only once the player exists. runUntil gives
        // up after 20000, and the assertTrue then fails the test.
        assertTrue(launcher.runUntil(new Launcher.Condition() {
            @Override
            public boolean met() {
                return launcher.top() instanceof ThemeEditActivity && ReflectionHelpers.getField(launcher.top(), "videoPlayer") != null;
            }
        }, 20000));
        return (ThemeEditActivity) launcher.top();
    }

    private static RecordModel model(ThemeEditActivity editor) {
        // Reads the editor's private recordModel field by reflection.
        return ReflectionHelpers.getField(editor, "recordModel");
    }

    @Test
    public void nextHandsTheClipsToTheThemeEditorWhichMergesThem() {
        // Two recordings give two clips, so the model must list exactly two, in the same order and
        // with the same paths.
        record(3000);
        record(2500);
        List<CircleProgressWheelButton.Clip> recorded = shutter.getClips();
        final ThemeEditActivity editor = next();
        List<ClipModel> clips = model(editor).getClips();
        assertEquals(2, clips.size());
        // The sum of the wheel's own durations (about 3000 + 2500 here) must equal the model's
        // duration exactly.
        long total = 0;
        for (int i = 0; i < 2; i++) {
            assertEquals(recorded.get(i).getPath(), clips.get(i).getPath());
            total += recorded.get(i).getDuration();
        }
        assertEquals(total, model(editor).getDuration());
        // With only video clips, the camera's batchConverting flag is already false once the
        // editor is up.
        assertEquals(Boolean.FALSE, ReflectionHelpers.getField(camera, "batchConverting"));

        // mergedPath is filled in some time after the editor opens, so it is polled for up to 5000
        // before the file is checked.
        assertTrue(launcher.runUntil(new Launcher.Condition() {
            @Override
            public boolean met() {
                return ReflectionHelpers.getField(editor, "mergedPath") != null;
            }
        }, 5000));
        String merged = ReflectionHelpers.getField(editor, "mergedPath");
        assertTrue(new File(merged).isFile());
        // The merged file's duration, read through FFmpegUtils, may differ from the clip sum by up
        // to 150.
        assertEquals(total, FFmpegUtils.getDuration(merged), 150);
    }

    @Test
    public void nextWaitsForTheMinimumTimeAndWorksAgainAfterAMerge() {
        View nextControl = camera.findViewById(R.id.record_control_next);
        // After 4000 the next control is still disabled. Another 1500 (about 5500 in total)
        // enables it, so the minimum lies above 4000 and no higher than about 5500.
        record(4000);
        assertFalse(nextControl.isEnabled());
        record(1500);
        assertTrue(nextControl.isEnabled());
        next();
        // Going back from the editor must land on the same camera activity after 600 of looper
        // time.
        launcher.top().onBackPressed();
        launcher.run(600);
        assertSame(camera, launcher.top());
        // After that round trip, a new 5500 recording reaches the editor as a single clip, so the
        // first session's two clips are not handed over again.
        record(5500);
        ThemeEditActivity again = next();
        assertEquals(1, model(again).getClips().size());
    }

    /** A photo put on the wheel where a clip is recorded, as a ClipSource for photos does. */
    private void addPhoto(final String path) {
        // The listener answers as a PHOTO source with a fixed 2000 duration, a 480 by 480 frame,
        // orientation 90 and the front camera. The following record(1500) then adds the wheel
        // entry from this source instead of from the recording.
        shutter.setOnAddMediaListener(new CircleProgressWheelButton.ClipSource() {
            public CircleProgressWheelButton.MediaType getMediaType() { return CircleProgressWheelButton.MediaType.PHOTO; }
            public String getPath() { return path; }
            public int getDuration() { return 2000; }
            public int getVideoFrameWidth() { return 480; }
            public int getVideoFrameHeight() { return 480; }
            public int getDisplayOrientation() { return 90; }
            public boolean isFacingBack() { return false; }
        });
        record(1500);
    }

    @Test
    public void aPhotoBecomesATwoSecondClipAndOneThatCannotBeReadFailsWithoutBlockingNext() throws Exception {
        // The 5000 video comes first, so a photo added after it is the clip at index 1.
        record(5000);
        addPhoto("/nowhere/photo.jpg");
        // The path cannot be read. After the tap, the test waits until the camera's batch
        // conversion has finished and then checks that the camera, not the editor, is still on
        // top.
        launcher.tap(camera.findViewById(R.id.record_control_next), -1, -1);
        assertTrue(launcher.runUntil(new Launcher.Condition() {
            @Override
            public boolean met() {
                return !ReflectionHelpers.<Boolean>getField(camera, "batchConverting");
            }
        }, 20000));
        assertSame(camera, launcher.top());

        // A real 640 by 480 JPEG, filled with one colour and saved in the app's files folder,
        // gives the converter a photo it can read.
        File photo = new File(camera.getFilesDir(), "photo.jpg");
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        java.io.FileOutputStream out = new java.io.FileOutputStream(photo);
        picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The trash control is tapped twice before the readable photo is added. The converted
        // photo is then read at index 1, behind the 5000 clip.
        launcher.tap(camera.findViewById(R.id.record_control_trash), -1, -1);
        launcher.tap(camera.findViewById(R.id.record_control_trash), -1, -1);
        addPhoto(photo.getPath());
        ClipModel converted = model(next()).getClips().get(1);
        // The converted clip is a new file ending in _video.mp4. It keeps the 2000 duration the
        // source reported, its real length is within 100 of that, and its width is 720, unlike the
        // 480 the source reported or the 640 of the picture.
        assertTrue(converted.getPath().endsWith("_video.mp4"));
        assertEquals(2000, converted.getDuration());
        assertEquals(2000, FFmpegUtils.getDuration(converted.getPath()), 100);
        assertEquals(720, FFmpegUtils.getWidth(converted.getPath()));
    }

    @Test
    public void theModelsClipsSurviveTheParcel() {
        // The first clip sets the facing flag, frame size and orientation. The second sets only
        // its path and duration, so both a full and a sparse clip make the round trip.
        ClipModel clip = new ClipModel();
        clip.setPath("/clips/a.mp4");
        clip.setDuration(2500);
        clip.setFacingFlag(1);
        clip.setTargetFrameWidth(480);
        clip.setTargetFrameHeight(480);
        clip.setDisplayOrientation(270);
        ClipModel other = new ClipModel();
        other.setPath("/clips/b.mp4");
        other.setDuration(3000);
        RecordModel model = new RecordModel();
        model.setClips(java.util.Arrays.asList(clip, other));
        model.setMergedPath("/clips/clips.merged.mp4");

        // The parcel is written, rewound to position 0 and read back; without the rewind, the read
        // would start after the written data.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(model, 0);
        parcel.setDataPosition(0);
        RecordModel back = parcel.readParcelable(RecordModel.class.getClassLoader());
        // The model's duration was never set, yet it reads 5500 = 2500 + 3000 from the clips that
        // came back.
        assertEquals(5500, back.getDuration());
        // getMoviePath returns the value given to setMergedPath.
        assertEquals("/clips/clips.merged.mp4", back.getMoviePath());
        assertEquals("/clips/b.mp4", back.getClips().get(1).getPath());
        ClipModel first = back.getClips().get(0);
        // getCameraType, getRotation and getFrameWidth return the facing flag, display orientation
        // and target frame width that were set before parcelling.
        assertEquals(1, first.getCameraType());
        assertEquals(270, first.getRotation());
        assertEquals(480, first.getFrameWidth());
    }
}
