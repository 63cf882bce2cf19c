/*
 * Robolectric tests of where a launch leads, depending on the isFirstStart preference written
 * through the application's editor before the launcher starts. With true the splash is still on
 * top after 3000 ms. With false the splash is still there at 1500 ms and the camera is on top by
 * 2500 ms, with no intent sent outside the app.
 */
package com.linecorp.linesnapmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.linecorp.linesnapmovie.activity.CameraActivity;
import com.linecorp.linesnapmovie.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.Device;
import standin.Launcher;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    private final Launcher launcher = new Launcher();

    @Before
    public void setUp() {
        Device.install();
    }

    /**
     * commit writes before returning, so the value is stored before launcher.start.
     */
    private void firstStart(boolean first) {
        ((SnapMovieApplication) RuntimeEnvironment.getApplication()).preferencesEditor
                .putBoolean("isFirstStart", first).commit();
    }

    @Test
    public void firstStartOpensTheSplashAndStaysThere() {
        firstStart(true);
        assertSame(SplashActivity.class, launcher.start().getClass());
        assertSame(SplashActivity.class, launcher.run(3000).getClass());
    }

    @Test
    public void laterStartGoesFromTheSplashToTheCamera() {
        firstStart(false);
        assertSame(SplashActivity.class, launcher.start().getClass());
        // run returns the top activity once the time has passed, so these two calls place the
        // switch between 1500 and 2500 ms after start.
        assertSame(SplashActivity.class, launcher.run(1500).getClass());
        assertSame(CameraActivity.class, launcher.run(1000).getClass());
        assertEquals(0, launcher.outside.size());
    }
}
