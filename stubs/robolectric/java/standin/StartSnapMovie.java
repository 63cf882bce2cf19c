package standin;

import android.app.Activity;

import com.linecorp.linesnapmovie.SnapMovieApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: Android starts SnapMovieApplication from the manifest, then the device's
 * launcher (Launcher) opens the LAUNCHER activity. The app runs for -Dstart.seconds (default 3)
 * and the screen is drawn to target/screens/start.png. -Dstart.first=false starts as a later
 * start (the intro was already seen). The stand-in notice server serves -Dnotice.data (default
 * stubs/server/notice-data.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartSnapMovie {

    @Test
    public void start() throws Exception {
        Device.install();
        NoticeServer.start(new java.io.File(System.getProperty("notice.data", "stubs/server/notice-data.json")));
        SnapMovieApplication app = (SnapMovieApplication) RuntimeEnvironment.getApplication();
        app.preferencesEditor.putBoolean("isFirstStart", !"false".equals(System.getProperty("start.first"))).commit();
        Launcher launcher = new Launcher();
        launcher.start();
        Activity screen = launcher.run(1000L * Integer.parseInt(System.getProperty("start.seconds", "3")));
        launcher.screenshot("start");
        System.out.println("SnapMovie started; on screen: " + screen.getClass().getSimpleName()
                + (org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                        && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing() ? " with a dialog" : "")
                + " (target/screens/start.png)");
    }
}
