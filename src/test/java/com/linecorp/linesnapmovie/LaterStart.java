package com.linecorp.linesnapmovie;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.linecorp.linesnapmovie.activity.CameraActivity;
import com.linecorp.snapmovie.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.Device;
import standin.Launcher;

/** A later start (the intro already seen) up to the camera screen, and the steps the screens' tests share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class LaterStart {

    protected final Launcher launcher = new Launcher();
    protected CameraActivity camera;

    @Before
    public void setUp() {
        Device.install();
        ((SnapMovieApplication) RuntimeEnvironment.getApplication()).preferencesEditor
                .putBoolean("isFirstStart", false).commit();
        // isFirstStart must be committed false before start(), or the launch shows the intro
        // instead of the camera.
        launcher.start();
        // After 2.5 s the top screen is taken as the camera; the cast fails the test if it is not.
        camera = (CameraActivity) launcher.run(2500);
    }

    /** Records clips of these lengths by taps on the shutter of the screen on top. */
    protected void record(long... clips) {
        for (long millis : clips) {
            View shutter = launcher.top().findViewById(R.id.record_preview_shutter);
            // Each clip takes two taps, one to start and one to stop, with millis between them.
            launcher.tap(shutter, -1, -1);
            launcher.run(millis);
            launcher.tap(shutter, -1, -1);
            launcher.run(600);
        }
    }

    protected void until(Launcher.Condition condition) {
        // Fails the test unless the condition is met within 60 s.
        assertTrue(launcher.runUntil(condition, 60000));
    }

    /** A tap on the shown view, or dialog button, with this text. */
    protected void click(String text) {
        View view = launcher.find(text);
        // The text is the failure message, so a missing view names what was sought.
        assertNotNull(text, view);
        launcher.tap(view, -1, -1);
        launcher.run(400);
    }
}
