/*
 * Covers saving from the theme editor: VideoProcessService encodes the clips with the chosen
 * filter and music, progress is shown, and the share screen opens when it is done. Other tests
 * cover cancelling, a second start while busy, failure and retry, the notification, clips
 * recovered after a restart, and starts made by a caller app. openEditor records with LaterStart's
 * record and waits for the editor to have its player, and save taps the save control. State is
 * read from editor fields by reflection and from launcher.serviceCalls, whose last entry is the
 * latest intent sent to a service. probe runs ffprobe on the host to read stream entries from the
 * finished movie. Waits use until from LaterStart.
 */
package com.linecorp.linesnapmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.linecorp.linesnapmovie.activity.CameraActivity;
import com.linecorp.linesnapmovie.activity.ShareActivity;
import com.linecorp.linesnapmovie.activity.ThemeEditActivity;
import com.linecorp.linesnapmovie.service.VideoProcessService;
import com.linecorp.linesnapmovie.view.CircleProgressWheelButton;
import com.linecorp.snapmovie.R;
import com.linecorp.snapmovie.jni.FFmpegUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import standin.Device;
import standin.Launcher;

public class SaveTest extends LaterStart {
    /**
     * Set by openEditor and replaced when a test reopens the editor after its screens were
     * finished.
     */
    private ThemeEditActivity editor;

    /**
     * Reads the wheel from whatever activity is on top, which after restart() is the new camera.
     * The static overload takes a given camera instead.
     */
    private CircleProgressWheelButton shutter() {
        return (CircleProgressWheelButton) launcher.top().findViewById(R.id.record_preview_shutter);
    }

    private void openEditor(long... clips) {
        record(clips);
        launcher.tap(camera.findViewById(R.id.record_control_next), -1, -1);
        until(new Launcher.Condition() {
            @Override
            public boolean met() {
                return launcher.top() instanceof ThemeEditActivity && ReflectionHelpers.getField(launcher.top(), "videoPlayer") != null;
            }
        });
        editor = (ThemeEditActivity) launcher.top();
    }

    private void save() {
        launcher.tap(editor.findViewById(R.id.theme_go_edit_button), -1, -1);
        launcher.run(100);
    }

    /**
     * The editor's private processing flag, unboxed from Boolean.
     */
    private boolean processing() {
        return ReflectionHelpers.<Boolean>getField(editor, "processing");
    }

    /** ffprobe's word on a stream entry of the movie. */
    private static String probe(String path, String entries) throws Exception {
        // -show_entries picks the fields, and csv=p=0 prints only their values. Each output line
        // is trimmed and joined with a space. For example, codec_type on a movie with a video and
        // an audio stream gives "video audio".
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", path).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        StringBuilder text = new StringBuilder();
        for (String line; (line = out.readLine()) != null; ) {
            text.append(line.trim()).append(' ');
        }
        // All output is read before waitFor, so the process cannot stall on a full output pipe.
        process.waitFor();
        return text.toString().trim();
    }

    @Test
    public void saveEncodesTheMovieWithProgressThenOpensTheShareScreen() throws Exception {
        openEditor(3000, 2500);
        // The first filter and the first music are chosen, each with 400 of looper time to take
        // effect before saving.
        launcher.tap(launcher.find(editor.getString(R.string.filter_contents_1)), -1, -1);
        launcher.run(400);
        launcher.tap(editor.findViewById(R.id.theme_bgm_button), -1, -1);
        launcher.tap(launcher.find(editor.getString(R.string.bgm_contents_1)), -1, -1);
        launcher.run(400);
        save();
        // Right after save, the processing layer covers the editor and the filter name shown is
        // still the chosen one.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.theme_processing_layer).getVisibility());
        assertEquals(editor.getString(R.string.filter_contents_1),
                ((TextView) editor.findViewById(R.id.theme_edit_selected_filter_name)).getText().toString());
        until(new Launcher.Condition() {
            @Override
            public boolean met() {
                // The pattern matches only 10% to 99%, so this wait passes only on a progress
                // value between start and end.
                return ((TextView) editor.findViewById(R.id.theme_process_progress_text)).getText().toString().matches("[1-9][0-9]%");
            }
        });
        until(new Launcher.Condition() {
            @Override
            public boolean met() {
                return launcher.top() instanceof ShareActivity;
            }
        });
        String movie = launcher.top().getIntent().getStringExtra("extra_file_path");
        assertTrue(new File(movie).isFile());
        long clips = 0;
        // Sums the wheel's clip durations on the camera, which stays in the back stack under the
        // share screen.
        for (CircleProgressWheelButton.Clip clip : shutter(camera).getClips()) {
            clips += clip.getDuration();
        }
        // the last picture stays 50 frames of 35 ms longer
        assertEquals(clips + 50 * 35, FFmpegUtils.getDuration(movie), 300);
        // The first stream is 480 by 480, and the movie has a video and an audio stream in that
        // order. The service has stopped once the share screen is up.
        assertEquals("480,480", probe(movie, "stream=width,height").split(" ")[0]);
        assertEquals("video audio", probe(movie, "stream=codec_type"));
        assertNull(launcher.service(VideoProcessService.class));
    }

    private static CircleProgressWheelButton shutter(CameraActivity camera) {
        return (CircleProgressWheelButton) camera.findViewById(R.id.record_preview_shutter);
    }

    @Test
    public void cancellingTheEncodeGoesBackToEditingAndRemovesThePartialMovie() {
        openEditor(3000, 2500);
        // Waiting until a file appears in the output folder on external storage makes the cancel
        // happen during the encode.
        File folder = new File(android.os.Environment.getExternalStorageDirectory(), "LINE_SNAPMOVIE");
        save();
        until(new Launcher.Condition() {
            @Override
            public boolean met() {
                return folder.list() != null && folder.list().length > 0;
            }
        });
        // Back during the encode shows a dialog whose negative button cancels. After that,
        // processing ends, the layer is hidden, the partial file is removed, the editor stays on
        // top and the service stops.
        editor.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        until(new Launcher.Condition() {
            @Override
            public boolean met() {
                return !processing();
            }
        });
        launcher.run(1000);
        assertEquals(View.GONE, editor.findViewById(R.id.theme_processing_layer).getVisibility());
        assertEquals(0, folder.list().length);
        assertSame(editor, launcher.top());
        assertNull(launcher.service(VideoProcessService.class));
    }

    @Test
    public void aSecondStartWhileOneRunsIsTurnedAwayAsBusy() {
        openEditor(3000, 2500);
        save();
        // The latest service intent is the save start, with action 1. Sending a copy of it while
        // the first still runs gets the busy dialog instead of a second encode.
        Intent first = launcher.serviceCalls.get(launcher.serviceCalls.size() - 1);
        assertEquals(1, first.getIntExtra("key_video_deco_action", 0));
        editor.startService(new Intent(first));
        launcher.run(200);
        AlertDialog busy = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(busy.isShowing());
        assertFalse(processing());
        // the first movie is still made
        until(new Launcher.Condition() {
            @Override
            public boolean met() {
                return launcher.service(VideoProcessService.class) == null;
            }
        });
    }

    /**
     * Failure is seen when the editor shows its error content and the service has also stopped.
     */
    private void untilError() {
        until(new Launcher.Condition() {
            @Override
            public boolean met() {
                return editor.findViewById(R.id.theme_error_content).getVisibility() == View.VISIBLE
                        && launcher.service(VideoProcessService.class) == null;
            }
        });
    }

    @Test
    public void anEncodeThatFailsShowsTheErrorAndRetryStartsAgain() {
        openEditor(3000, 2500);
        // The wait for mergedPath lets the merge finish, so the files removed below are its output
        // and inputs, not files still being written.
        until(new Launcher.Condition() {
            @Override
            public boolean met() {
                return ReflectionHelpers.getField(editor, "mergedPath") != null;
            }
        });
        // the clips went missing
        for (File file : new File(ReflectionHelpers.<String>getField(editor, "mergedPath")).getParentFile().listFiles()) {
            file.delete();
        }
        save();
        untilError();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.theme_processing_layer).getVisibility());
        // The count taken before the retry tap means index calls is the intent the retry sends,
        // again with action 1.
        int calls = launcher.serviceCalls.size();
        launcher.tap(editor.findViewById(R.id.theme_retry_button), -1, -1);
        // a new start, which fails again
        assertEquals(1, launcher.serviceCalls.get(calls).getIntExtra("key_video_deco_action", 0));
        untilError();
    }

    @Test
    public void theNotificationFollowsTheEncodeAndItsTapOpensTheShareScreen() {
        openEditor(3000, 2500);
        save();
        // With the app in the background, notification 1 with the app's icon appears during the
        // encode. After the service stops, it shows the success text, and its content intent
        // carries share 1 and the movie path.
        launcher.home();
        NotificationManager notifications = (NotificationManager) editor.getSystemService(Context.NOTIFICATION_SERVICE);
        until(new Launcher.Condition() {
            @Override
            public boolean met() {
                return shadowOf(notifications).getNotification(1) != null;
            }
        });
        assertEquals(R.drawable.ico_notification, shadowOf(notifications).getNotification(1).icon);
        until(new Launcher.Condition() {
            @Override
            public boolean met() {
                return launcher.service(VideoProcessService.class) == null;
            }
        });
        Notification done = shadowOf(notifications).getNotification(1);
        assertEquals(editor.getString(R.string.push_message_success), done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(1, tap.getIntExtra("share", 0));
        // the notification shade starts it in a task of its own
        RuntimeEnvironment.getApplication().startActivity(new Intent(tap).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        launcher.run(600);
        assertSame(ShareActivity.class, launcher.top().getClass());
        assertEquals(tap.getStringExtra("extra_file_path"), launcher.top().getIntent().getStringExtra("extra_file_path"));
        // Opening the share screen from the notification removes the notification.
        assertEquals(0, shadowOf(notifications).size());
    }

    private CameraActivity restart() {
        // After the restart, the wait continues until a camera is on top, then runs 500 more so
        // its recovery panel is set up before tests read it.
        launcher.restart();
        until(new Launcher.Condition() {
            @Override
            public boolean met() {
                return launcher.top() instanceof CameraActivity;
            }
        });
        launcher.run(500);
        return (CameraActivity) launcher.top();
    }

    @Test
    public void theNextStartOffersTheClipsLeftBehind() {
        // Two clips are left on the wheel. The restart shows the recovery panel with both clips.
        // Continue hides the panel and keeps them. After New, the wheel is empty, and a third
        // restart shows no panel.
        record(3000, 2500);
        camera = restart();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.record_recovery_panel).getVisibility());
        assertEquals(2, shutter().getClips().size());
        launcher.tap(launcher.find("Continue"), -1, -1);
        assertEquals(View.GONE, camera.findViewById(R.id.record_recovery_panel).getVisibility());
        assertEquals(2, shutter().getClips().size());

        camera = restart();
        launcher.tap(launcher.find("New"), -1, -1);
        launcher.run(500);
        assertEquals(0, shutter().getClips().size());
        camera = restart();
        assertEquals(View.GONE, camera.findViewById(R.id.record_recovery_panel).getVisibility());
    }

    @Test
    public void aStartWhileTheMovieIsStillMadeGoesBackToIt() {
        openEditor(3000, 2500);
        save();
        // the screens are gone (the system took them back) while the service makes the movie
        editor.finish();
        camera.finish();
        launcher.run(100);
        // A launch while the service still runs opens the editor directly, with recover_processing
        // 1 and processing true. The test then waits for that encode to end.
        launcher.start();
        until(new Launcher.Condition() {
            @Override
            public boolean met() {
                return launcher.top() instanceof ThemeEditActivity;
            }
        });
        editor = (ThemeEditActivity) launcher.top();
        assertEquals(1, editor.getIntent().getIntExtra("recover_processing", 0));
        assertTrue(processing());
        until(new Launcher.Condition() {
            @Override
            public boolean met() {
                return launcher.service(VideoProcessService.class) == null;
            }
        });
    }

    /**
     * The VideoDeco parcel sent with the latest service intent, which holds the encode settings
     * chosen in the editor.
     */
    private com.linecorp.linesnapmovie.opengl.recorder.BaseRecorderTask.VideoDeco lastDeco() {
        return launcher.serviceCalls.get(launcher.serviceCalls.size() - 1).getParcelableExtra("key_video_deco");
    }

    private void untilDone() {
        until(new Launcher.Condition() {
            @Override
            public boolean met() {
                return launcher.service(VideoProcessService.class) == null;
            }
        });
    }

    @Test
    public void theMusicIsMixedWithTheClipsSoundUnlessThatIsTurnedOff() {
        openEditor(3000, 2500);
        launcher.tap(editor.findViewById(R.id.theme_bgm_button), -1, -1);
        launcher.tap(launcher.find(editor.getString(R.string.bgm_contents_1)), -1, -1);
        launcher.run(400);
        // After the first music is chosen and the original-sound button is tapped, the deco sent
        // on save has sourceType 0 and bgmPath music/breeze.mp4.
        launcher.tap(editor.findViewById(R.id.theme_original_button), -1, -1);
        save();
        assertEquals(0, lastDeco().sourceType);
        assertEquals("music/breeze.mp4", lastDeco().bgmPath);
        untilDone();
    }

    @Test
    public void aFullSessionLeftBehindIsMadeIntoAMovieOnContinue() {
        // one clip runs to the 30 seconds, which makes the movie right away
        launcher.tap(shutter(), -1, -1);
        until(new Launcher.Condition() {
            @Override
            public boolean met() {
                return launcher.top() instanceof ThemeEditActivity;
            }
        });
        camera = restart();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.record_recovery_panel).getVisibility());
        assertFalse(shutter().isEnabled());
        launcher.tap(launcher.find("Continue"), -1, -1);
        until(new Launcher.Condition() {
            @Override
            public boolean met() {
                return launcher.top() instanceof ThemeEditActivity;
            }
        });
    }

    @Test
    public void aCallerAppsMovieStillMadeKeepsItsCameraBusy() {
        // the caller app (LINE) is on the phone
        Device.installApp("jp.quatenex.line.android", Device.filter(Intent.ACTION_MAIN, null, null));
        camera.finish();
        launcher.run(100);
        // A RECORD intent with an empty extraOutDirPath starts the camera as a caller app would.
        // Each start adds NEW_TASK, because it is made from the application context.
        Intent record = new Intent("com.linecorp.snapmovie.RECORD").setClassName(camera, CameraActivity.class.getName())
                .putExtra("extraOutDirPath", "");
        RuntimeEnvironment.getApplication().startActivity(new Intent(record).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        launcher.run(2000);
        camera = (CameraActivity) launcher.top();
        openEditor(3000, 2500);
        save();
        editor.finish();
        launcher.run(100);
        // A second RECORD while that movie is still being made shows the busy dialog. Its positive
        // button destroys the new camera, and the first encode still finishes.
        RuntimeEnvironment.getApplication().startActivity(new Intent(record).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        launcher.run(1000);
        CameraActivity second = (CameraActivity) launcher.top();
        AlertDialog busy = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(busy.isShowing());
        busy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        launcher.run(300);
        assertTrue(second.isDestroyed());
        untilDone();
    }
}
