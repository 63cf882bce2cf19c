/*
 * Robolectric tests of the share screen, reached either through the full record, Next, Save flow
 * or by starting ShareActivity directly on a generated movie file. The helpers wait with until for
 * the expected top activity before reading it. The movie path is kept in a field so later steps
 * can delete or compare it. Tests check the VideoView's playback state, the intents collected in
 * launcher.outside, dialogs through ShadowAlertDialog, the camera's emptied clip list and the
 * result a calling app receives.
 */
package com.linecorp.linesnapmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import com.linecorp.linesnapmovie.activity.CameraActivity;
import com.linecorp.linesnapmovie.activity.ShareActivity;
import com.linecorp.linesnapmovie.activity.ThemeEditActivity;
import com.linecorp.linesnapmovie.view.CircleProgressWheelButton;
import com.linecorp.snapmovie.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.Device;
import standin.Launcher;
import standin.MediaRecorderStandIn;

public class ShareTest extends LaterStart {
    /**
     * Path of the movie on the share screen, taken from the extra_file_path extra by saveAMovie or
     * set by shareScreenOn.
     */
    private String movie;

    /** Records, Next, Save: the share screen as the editor opens it at the end of a save. */
    private ShareActivity saveAMovie() {
        recordAndSave();
        until(new Launcher.Condition() {
            @Override
            public boolean met() {
                return launcher.top() instanceof ShareActivity;
            }
        });
        // An extra 200 ms after the share screen appears lets its setup finish before its intent
        // is read.
        launcher.run(200);
        movie = launcher.top().getIntent().getStringExtra("extra_file_path");
        return (ShareActivity) launcher.top();
    }

    /** Records two clips, Next, and Save in the editor. */
    private void recordAndSave() {
        // Two clips, 3000 and 2500 ms long.
        record(3000, 2500);
        launcher.tap(launcher.top().findViewById(R.id.record_control_next), -1, -1);
        until(new Launcher.Condition() {
            @Override
            public boolean met() {
                return launcher.top() instanceof ThemeEditActivity;
            }
        });
        // A second of running lets the editor load before Save is tapped.
        launcher.run(1000);
        launcher.tap(launcher.top().findViewById(R.id.theme_go_edit_button), -1, -1);
    }

    /** The share screen on a movie made outside the app's flow. */
    private ShareActivity shareScreenOn(File file) {
        // Writes a 480 by 480 movie of 3000 ms, the length the playback test later checks within
        // 100 ms.
        MediaRecorderStandIn.write(file, 480, 480, 3000);
        movie = file.getPath();
        // CLEAR_TOP with SINGLE_TOP removes activities above an existing ShareActivity and reuses
        // that instance if it is already on top.
        camera.startActivity(new Intent(camera, ShareActivity.class).putExtra("extra_file_path", movie)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        launcher.run(300);
        return (ShareActivity) launcher.top();
    }

    @Test
    public void theShareScreenPlaysPausesAndPlaysTheMovieAgain() {
        ShareActivity share = shareScreenOn(new File(camera.getExternalFilesDir(null), "movie.mp4"));
        VideoView video = (VideoView) share.findViewById(R.id.share_video_view);
        View play = share.findViewById(R.id.share_play_button);
        assertEquals(View.VISIBLE, play.getVisibility());
        launcher.tap(play, -1, -1);
        launcher.run(1000);
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(3000, video.getDuration(), 100);

        // Both a tap on the video and a direct onClickPlay pause playback and bring the play
        // button back.
        launcher.tap(video, -1, -1);
        launcher.run(100);
        share.onClickPlay(play);
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());
        // After going home, starting ShareActivity again without the file extra must show the same
        // screen: the play button found earlier still works, and playback resumes from at least
        // 1000 ms, where it was paused.
        launcher.home();
        launcher.run(1000);
        camera.startActivity(new Intent(camera, ShareActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        launcher.run(300);
        launcher.tap(play, -1, -1);
        launcher.run(300);
        assertTrue(video.isPlaying());
        assertTrue(video.getCurrentPosition() >= 1000);
        // 2500 ms more runs past the 3000 ms end, so playback has stopped and the button shows; a
        // tap then starts it again.
        launcher.run(2500);
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());
        launcher.tap(play, -1, -1);
        launcher.run(300);
        assertTrue(video.isPlaying());
    }

    @Test
    public void aMovieThatIsGoneSendsBackToTheCamera() {
        ShareActivity share = shareScreenOn(new File(camera.getExternalFilesDir(null), "movie.mp4"));
        // The screen is finished first, so the start below makes a new ShareActivity on a deleted
        // path; its dialog's positive button leads back to the camera.
        share.finish();
        launcher.run(100);
        new File(movie).delete();
        camera.startActivity(new Intent(camera, ShareActivity.class).putExtra("extra_file_path", movie));
        launcher.run(300);
        AlertDialog lost = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(lost.isShowing());
        lost.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        launcher.run(300);
        assertSame(camera, launcher.top());
    }

    @Test
    public void eachShareButtonSendsTheMovieToItsAppOrOffersTheMarket() {
        Device.installApp("jp.quatenex.line.android", Device.filter(Intent.ACTION_SEND, null, "video/*"));
        ShareActivity share = saveAMovie();
        click("LINE");
        Intent line = launcher.outside.get(0);
        assertEquals(Intent.ACTION_SEND, line.getAction());
        assertEquals("video/mp4", line.getType());
        assertEquals("jp.quatenex.line.android", line.getPackage());
        Uri uri = line.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a media store content URI, not the file path.
        assertTrue(uri.toString().startsWith("content://media/external/video/media/"));

        // no Facebook app on this phone: its button stays hidden, and a share to it offers the market
        assertEquals(View.GONE, share.findViewById(R.id.share_fb_btn_container).getVisibility());
        // Called directly because the container is GONE; the negative button of the dialog it
        // opens sends the store link as the second outside intent.
        share.onClickFB(null);
        AlertDialog market = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        market.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        launcher.run(100);
        assertEquals("market://details?id=com.facebook.katana", launcher.outside.get(1).getDataString());

        // More sends an implicit ACTION_SEND with no package and the same stream URI.
        click("More");
        Intent more = launcher.outside.get(2);
        assertEquals(Intent.ACTION_SEND, more.getAction());
        assertNull(more.getPackage());
        assertEquals(uri, more.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void newOrBackGoesToTheCameraWithItsClipsCleared() {
        // A clip recorded before the share screen must be gone from the shutter's list after
        // either New movie or back.
        record(2000);
        ShareActivity share = shareScreenOn(new File(camera.getExternalFilesDir(null), "movie.mp4"));
        click("New movie");
        assertSame(camera, launcher.top());
        assertEquals(0, ((CircleProgressWheelButton) camera.findViewById(R.id.record_preview_shutter)).getClips().size());

        record(2000);
        share = shareScreenOn(new File(camera.getExternalFilesDir(null), "movie2.mp4"));
        share.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        launcher.run(300);
        assertSame(camera, launcher.top());
        assertEquals(0, ((CircleProgressWheelButton) camera.findViewById(R.id.record_preview_shutter)).getClips().size());
    }

    @Test
    public void aCallerAppGetsTheMovieBackAsTheResult() {
        // Installs the caller's package with a launcher entry, which the notification's tap later
        // brings to the front.
        android.content.IntentFilter launcherEntry = Device.filter(Intent.ACTION_MAIN, null, null);
        launcherEntry.addCategory(Intent.CATEGORY_LAUNCHER);
        Device.installApp("jp.quatenex.line.android", launcherEntry);
        // The camera is finished so that the RECORD intent, started with NEW_TASK from the
        // application, makes a new CameraActivity working for a caller.
        camera.finish();
        launcher.run(100);
        Intent record = new Intent("com.linecorp.snapmovie.RECORD").setClassName(camera, CameraActivity.class.getName())
                .putExtra("extraOutDirPath", "").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeEnvironment.getApplication().startActivity(record);
        launcher.run(2000);
        CameraActivity caller = (CameraActivity) launcher.top();
        recordAndSave();
        // The movie goes back by the caller camera finishing with RESULT_OK and a media store URI
        // as its result data.
        until(new Launcher.Condition() {
            @Override
            public boolean met() {
                return caller.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(caller).getResultCode());
        Uri movie = shadowOf(caller).getResultIntent().getData();
        assertTrue(movie.toString().startsWith("content://media/external/video/media/"));

        // the notification's tap while the movie is made for the caller
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.linecorp.snapmovie.broadcast.action.SHEAR_VIDEO"));
        launcher.run(100);
        assertEquals(caller.getString(R.string.popup_message_line_status), ShadowToast.getTextOfLatestToast());
        Intent front = launcher.outside.get(launcher.outside.size() - 1);
        assertEquals("jp.quatenex.line.android", front.getComponent().getPackageName());
    }

    @Test
    public void withoutTheCallerAppItsNotificationOnlyTells() {
        // Without the caller's package installed, the same broadcast only shows the toast: nothing
        // goes outside and the camera stays on top.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.linecorp.snapmovie.broadcast.action.SHEAR_VIDEO"));
        launcher.run(100);
        assertEquals(camera.getString(R.string.popup_message_line_status), ShadowToast.getTextOfLatestToast());
        assertEquals(0, launcher.outside.size());
        assertSame(camera, launcher.top());
    }
}
