/*
 * Robolectric tests of the theme editor opened from recorded clips. They cover playback through
 * the renderer, the filter, music and title pickers, text entry, the back dialog, muting during a
 * call, and a merge FFmpeg cannot make. openEditor records clips, taps Next and waits up to 10 s
 * for the editor to be on top with its video player made. Most checks read private fields by
 * reflection through field (renderer, videoPlayer, bgmPlayer and the filter drawn by the
 * renderer's mVideoRenderer), so renaming any of them breaks these tests. clickId taps a view and
 * lets 400 ms pass.
 */
package com.linecorp.linesnapmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.linecorp.linesnapmovie.activity.ThemeEditActivity;
import com.linecorp.linesnapmovie.model.ClipModel;
import com.linecorp.linesnapmovie.opengl.filter.variant.CommonVariantFilter;
import com.linecorp.linesnapmovie.opengl.filter.variant.ToyVariantFilter;
import com.linecorp.linesnapmovie.opengl.layer.TextThemeOverlay;
import com.linecorp.linesnapmovie.opengl.layer.ThemeOverlay;
import com.linecorp.linesnapmovie.opengl.motiontext.MotionTextFactory.MotionTextType;
import com.linecorp.linesnapmovie.opengl.render.VideoThemeRender;
import com.linecorp.linesnapmovie.view.CircleProgressWheelButton;
import com.linecorp.linesnapmovie.view.HorizontalListView;
import com.linecorp.snapmovie.R;
import com.linecorp.snapmovie.jni.FFmpegTasks;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import standin.Launcher;

public class ThemeEditTest extends LaterStart {
    /**
     * Set by openEditor, which must run before any helper that reads editor.
     */
    private ThemeEditActivity editor;

    /** Records clips of these lengths, then Next; the editor is up once its renderer runs. */
    private void openEditor(long... clips) {
        record(clips);
        launcher.tap(camera.findViewById(R.id.record_control_next), -1, -1);
        // runUntil reports whether the condition was met within 10000 ms, and assertTrue fails the
        // test on a timeout.
        assertTrue(launcher.runUntil(new Launcher.Condition() {
            @Override
            public boolean met() {
                return launcher.top() instanceof ThemeEditActivity && videoPlayer() != null;
            }
        }, 10000));
        editor = (ThemeEditActivity) launcher.top();
    }

    private <T> T field(Object owner, String name) {
        return ReflectionHelpers.getField(owner, name);
    }

    private VideoThemeRender renderer() {
        return field(editor, "renderer");
    }

    private MediaPlayer videoPlayer() {
        // Gives null while another activity is on top, so the wait in openEditor can poll before
        // the editor exists.
        return launcher.top() instanceof ThemeEditActivity ? (MediaPlayer) field(launcher.top(), "videoPlayer") : null;
    }

    private MediaPlayer bgmPlayer() {
        return field(editor, "bgmPlayer");
    }

    private Object filterDrawn() {
        // Two reflection steps: the renderer's mVideoRenderer, then that object's filter field.
        return field(field(renderer(), "mVideoRenderer"), "filter");
    }

    private void clickId(int id) {
        launcher.tap(editor.findViewById(id), -1, -1);
        launcher.run(400);
    }

    @Test
    public void theEditorPlaysTheClipsThroughTheRendererWithItsPickersFilled() {
        openEditor(3000, 2500);
        assertTrue(renderer() != null && renderer().getVideoTexture() != null);
        assertTrue(videoPlayer().isPlaying());
        // The pickers hold 15 filters, 11 music entries and 18 titles.
        assertEquals(15, ((HorizontalListView) editor.findViewById(R.id.theme_filter_grid)).getAdapter().getCount());
        assertEquals(11, ((HorizontalListView) editor.findViewById(R.id.theme_bgm_grid)).getAdapter().getCount());
        assertEquals(18, ((HorizontalListView) editor.findViewById(R.id.theme_motion_text_grid)).getAdapter().getCount());
        assertNotNull(launcher.find(editor.getString(R.string.filter_contents_1)));

        MediaPlayer first = videoPlayer();
        // Running the first clip's length plus 500 ms lets it end; a new player then plays clip
        // index 1.
        int length = first.getDuration();
        assertEquals(720, first.getVideoWidth());
        launcher.run(length + 500);
        assertNotSame(first, videoPlayer());
        assertTrue(videoPlayer().isPlaying());
        assertEquals(1, (int) field(editor, "currentClipIndex"));
    }

    @Test
    public void aFilterPickedByTapOrFlingIsWhatTheRendererDraws() {
        openEditor(3000, 2500);
        click(editor.getString(R.string.filter_contents_1));
        assertTrue(filterDrawn() instanceof ToyVariantFilter);
        TextView name = (TextView) launcher.find(editor.getString(R.string.filter_contents_1));
        // The picked filter's name is drawn in the selected text colour.
        assertEquals(editor.getResources().getColor(R.color.circle_icon_text_select), name.getCurrentTextColor());

        View video = editor.findViewById(R.id.view_parent);
        // A drag from x 600 to x 100 along y 300 within 40 ms flings right to left over the video.
        long down = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 600, 300, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 400, 300, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 100, 300, 0));
        launcher.run(400);
        // the third filter, a common one made from its JSON definition
        assertTrue(filterDrawn() instanceof CommonVariantFilter);
    }

    @Test
    public void musicPlaysFromTheAssetsAndTheOriginalSoundTurnsOffAndOn() {
        openEditor(3000, 2500);
        clickId(R.id.theme_bgm_button);
        click(editor.getString(R.string.bgm_contents_1));
        MediaPlayer music = bgmPlayer();
        assertTrue(music.isPlaying());
        // The first track lasts about 30 s, within 200 ms.
        assertEquals(30000, music.getDuration(), 200);

        // The original sound button switches the video player's volume between 0 and 1.
        clickId(R.id.theme_original_button);
        assertEquals(0f, shadowOf(videoPlayer()).getLeftVolume(), 0f);
        clickId(R.id.theme_original_button);
        assertEquals(1f, shadowOf(videoPlayer()).getLeftVolume(), 0f);

        // Choosing bgm_contents_00 leaves no music playing, whether the player is dropped or only
        // stopped.
        click(editor.getString(R.string.bgm_contents_00));
        assertTrue(bgmPlayer() == null || !bgmPlayer().isPlaying());
    }

    @Test
    public void aTitlePlaysOverTheVideoAndATextTitleTakesTheTypedText() {
        // Clips of 5500 and 5000 ms add up to 10.5 s, enough for titles, unlike the 5.5 s in
        // titlesWaitForTenSecondsOfClips.
        openEditor(5500, 5000);
        clickId(R.id.theme_text_button);
        // Lovely Day lies past the screen's edge of the list
        HorizontalListView titles = (HorizontalListView) editor.findViewById(R.id.theme_motion_text_grid);
        // Clicking item position 13 picks it without scrolling; the overlay it sets has 87
        // resource ids.
        titles.performItemClick(null, 13, 13);
        launcher.run(300);
        ThemeOverlay overlay = field(renderer(), "mThemeOverlay");
        assertSame(MotionTextType.MOTION_TEXT_LOVELY_DAY, field(overlay, "type"));
        assertEquals(87, ((java.util.List<?>) field(overlay, "resourceIds")).size());

        click(editor.getString(R.string.motiontitle_contents_1));
        View textLayer = editor.findViewById(R.id.theme_text_edit_layer);
        assertEquals(View.VISIBLE, textLayer.getVisibility());
        EditText text = (EditText) editor.findViewById(R.id.theme_edit_text);
        // Only the first 15 of the 22 typed characters are kept, and the counter shows 15.
        text.setText("Sunday at the seaside!");
        assertEquals("Sunday at the s", text.getText().toString());
        assertEquals("15", ((TextView) editor.findViewById(R.id.theme_word_count_text)).getText().toString());
        // Finishing the edit hides the layer and swaps in a TextThemeOverlay of type YOURTEXT_12
        // that carries the kept text.
        clickId(R.id.theme_finish_edit_text_button);
        launcher.run(300);
        assertEquals(View.GONE, textLayer.getVisibility());
        overlay = field(renderer(), "mThemeOverlay");
        assertTrue(overlay instanceof TextThemeOverlay);
        assertSame(MotionTextType.MOTION_TEXT_YOURTEXT_12, field(overlay, "type"));
        assertEquals("Sunday at the s", field(overlay, "text"));

        text.setText("");
        clickId(R.id.theme_open_text_edit_button);
        text.setText("Hello");
        // Action 6 is the IME done action, which applies the text just as the finish button does.
        text.onEditorAction(6);
        launcher.run(300);
        assertEquals("Hello", field(field(renderer(), "mThemeOverlay"), "text"));
    }

    @Test
    public void titlesWaitForTenSecondsOfClips() {
        // 3000 + 2500 = 5500 ms is under ten seconds, so the title button shows a dialog and
        // leaves the title list invisible.
        openEditor(3000, 2500);
        clickId(R.id.theme_text_button);
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.theme_motion_text_grid).getVisibility());
    }

    @Test
    public void backAsksBeforeDroppingChangesThenClearsTheCamera() {
        openEditor(3000, 2500);
        // The first clip's path is saved now so its deletion can be checked after leaving.
        String clip = ((CircleProgressWheelButton) camera.findViewById(R.id.record_preview_shutter)).getClips().get(0).getPath();
        click(editor.getString(R.string.filter_contents_1));
        editor.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(editor, launcher.top());
        // The negative button drops the changes: the camera is on top, its clip list is empty and
        // the clip file is deleted.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        launcher.run(600);
        assertSame(camera, launcher.top());
        assertEquals(0, ((CircleProgressWheelButton) camera.findViewById(R.id.record_preview_shutter)).getClips().size());
        assertFalse(new File(clip).exists());
    }

    @Test
    public void aPhoneCallMutesThePlayersUntilItEnds() {
        openEditor(3000, 2500);
        clickId(R.id.theme_bgm_button);
        click(editor.getString(R.string.bgm_contents_1));
        TelephonyManager telephony = (TelephonyManager) editor.getSystemService(Context.TELEPHONY_SERVICE);
        // OFFHOOK plus the phone state broadcast mutes both players; IDLE brings the video back to
        // 1 and the music above 0.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        editor.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        launcher.run(100);
        assertEquals(0f, shadowOf(videoPlayer()).getLeftVolume(), 0f);
        assertEquals(0f, shadowOf(bgmPlayer()).getLeftVolume(), 0f);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        editor.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        launcher.run(100);
        assertEquals(1f, shadowOf(videoPlayer()).getLeftVolume(), 0f);
        assertTrue(shadowOf(bgmPlayer()).getLeftVolume() > 0f);
    }

    @Test
    public void aMergeThatFfmpegCannotMakeFails() throws Exception {
        // A file holding only text; concatVideos on two clips pointing to it must throw
        // IOException, otherwise fail ends the test.
        File notAMovie = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        Files.write(notAMovie.toPath(), "no movie".getBytes(StandardCharsets.UTF_8));
        ClipModel clip = new ClipModel();
        clip.setPath(notAMovie.getPath());
        try {
            FFmpegTasks.concatVideos(Arrays.asList(clip, clip), new File(notAMovie.getParent(), "clips.mp4").getPath());
            fail();
        } catch (IOException expected) {
        }
    }
}
