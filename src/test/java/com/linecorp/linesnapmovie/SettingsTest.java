/*
 * Robolectric tests of the camera screen's settings panel, driven through the camera, launcher and
 * click helper of the LaterStart fixture. Each test opens the panel by tapping the text Settings
 * and then checks several things: the panel's views, private camera fields read by reflection,
 * saved preferences, and the launcher's top activity or its outside intents. The back helper
 * closes one level at a time, and the assertions after it rely on the 300 ms it lets run.
 */
package com.linecorp.linesnapmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.linecorp.linesnapmovie.activity.AppInfoActivity;
import com.linecorp.linesnapmovie.activity.RecordSettingActivity;
import com.linecorp.snapmovie.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import jp.quatenex.app.util.PreferenceHelper;

import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends LaterStart {

    /**
     * Sends a whole back key press, down then up, to the activity on top, then lets 300 ms run so
     * the panel hide or activity finish settles before the next assertion.
     */
    private void back() {
        launcher.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        launcher.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        launcher.run(300);
    }

    @Test
    public void theSettingsPanelOpensOverABlurredSnapshotOfThePreview() {
        View panel = camera.findViewById(R.id.record_setting_panel);
        click("Settings");
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.record_control_panel).getVisibility());
        // The cast fails the test unless the panel's background was set to a bitmap; for a panel
        // 1080 px wide the check below allows a bitmap width up to 1080 / 32 + 1 = 34 px, and that
        // width must also be smaller than the height.
        Bitmap blurred = ((BitmapDrawable) panel.getBackground()).getBitmap();
        // a copy at 1/32 of the preview fitted to the panel, turned upright, from the camera's frames
        assertTrue(blurred.getWidth() <= panel.getWidth() / 32 + 1 && blurred.getWidth() < blurred.getHeight());
        // Different corner pixels show the bitmap holds image content rather than one flat colour.
        assertTrue(blurred.getPixel(0, 0) != blurred.getPixel(blurred.getWidth() - 1, blurred.getHeight() - 1));
        // cameraBmp is held while the panel is open; after back it must be null, and so must
        // previewBuffer, so closing the panel lets both go.
        assertNotNull(ReflectionHelpers.getField(camera, "cameraBmp"));

        back();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.record_control_panel).getVisibility());
        assertNull(ReflectionHelpers.getField(camera, "cameraBmp"));
        assertNull(ReflectionHelpers.getField(camera, "previewBuffer"));
    }

    @Test
    public void eachEntryOfThePanelOpensWhatItNames() {
        click("Settings");
        click("Sample movies");
        assertEquals(View.VISIBLE, camera.findViewById(R.id.record_setting_panel_movies).getVisibility());
        click("Movie 1");
        // The first outside intent is the one Movie 1 sent, a view intent for its link.
        Intent browser = launcher.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.youtube.com/embed/ySqaHTxkL4E", browser.getDataString());

        // With no active network, Movie 2 sends nothing: the outside count stays at 1 and a toast
        // is shown instead.
        shadowOf((ConnectivityManager) camera.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click("Movie 2");
        assertEquals(1, launcher.outside.size());
        assertNotNull(ShadowToast.getLatestToast());

        // Back from the movies list returns to the panel's buttons instead of closing the whole
        // panel.
        back();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.record_setting_panel_btns).getVisibility());
        click("Recording options");
        assertSame(RecordSettingActivity.class, launcher.top().getClass());
        back();
        click("App info");
        assertSame(AppInfoActivity.class, launcher.top().getClass());
        // Each back finishes the activity just opened, so by the end the camera is on top again.
        back();
        assertSame(camera, launcher.top());
    }

    @Test
    public void aModeChosenInRecordSettingsChangesHowTheCameraRecordsAndFocuses() {
        click("Settings");
        click("Recording options");
        ListView focusList = (ListView) launcher.top().findViewById(R.id.setting_focus_setting_list);
        // Both lists start with position 0 checked, the choice in place when nothing was saved.
        assertEquals(0, ((ListView) launcher.top().findViewById(R.id.setting_record_setting_list)).getCheckedItemPosition());
        assertEquals(0, focusList.getCheckedItemPosition());
        click("Hold to record");
        click("Autofocus");
        back();
        assertSame(camera, launcher.top());
        // Choices are saved as list positions: position 1 is stored as 1 under
        // RECORD_CHECKED_INDEX and FOCUS_CHECKED_INDEX, and after returning the camera holds TOUCH
        // and AUTOFOCUS for them.
        SnapMovieApplication app = (SnapMovieApplication) RuntimeEnvironment.getApplication();
        assertEquals(1, app.preferences.getInt("RECORD_CHECKED_INDEX", 0));
        assertEquals(1, app.preferences.getInt("FOCUS_CHECKED_INDEX", 0));
        assertSame(RecordSettingActivity.RecordMode.TOUCH, ReflectionHelpers.getField(camera, "recordMode"));
        assertSame(RecordSettingActivity.FocusMode.AUTOFOCUS, ReflectionHelpers.getField(camera, "focusSetting"));

        // Reopening shows the saved position 1 checked; picking Tap to record puts the camera back
        // to BUTTON.
        click("Recording options");
        assertEquals(1, ((ListView) launcher.top().findViewById(R.id.setting_record_setting_list)).getCheckedItemPosition());
        click("Tap to record");
        back();
        assertSame(RecordSettingActivity.RecordMode.BUTTON, ReflectionHelpers.getField(camera, "recordMode"));
    }

    @Test
    public void theFocusChoiceShowsOnlyWhenTheCameraCanFocusOnAPoint() {
        // With auto_focus_support false, the focus container is gone, no Autofocus row exists, and
        // the saved focus index stays 0.
        PreferenceHelper.setBoolean(camera, "auto_focus_support", false);
        click("Settings");
        click("Recording options");
        assertNull(launcher.find("Autofocus"));
        assertEquals(View.GONE, launcher.top().findViewById(R.id.focus_setting_container).getVisibility());
        back();
        assertEquals(0, ((SnapMovieApplication) RuntimeEnvironment.getApplication()).preferences.getInt("FOCUS_CHECKED_INDEX", 0));
    }
}
