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
 * stubs/server/notice-data.json). -Dstart.steps then plays a user's fingers, step by step (see
 * step()), and at the end the phone's storage is copied to target/device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartSnapMovie {

    @Test
    public void start() throws Exception {
        if ("true".equals(System.getProperty("start.logcat"))) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        Device.install();
        NoticeServer.start(new java.io.File(System.getProperty("notice.data", "stubs/server/notice-data.json")));
        SnapMovieApplication app = (SnapMovieApplication) RuntimeEnvironment.getApplication();
        app.preferencesEditor.putBoolean("isFirstStart", !"false".equals(System.getProperty("start.first"))).commit();
        Launcher launcher = new Launcher();
        launcher.start();
        launcher.run(1000L * Integer.parseInt(System.getProperty("start.seconds", "3")));
        for (String step : System.getProperty("start.steps", "").trim().split("\\s+")) {
            if (step.length() > 0) {
                step(launcher, step.split(":"));
            }
        }
        if (launcher.top() != null) {
            launcher.screenshot("start");
        }
        // Robolectric keeps the public folders and the rest of external storage apart
        copy(android.os.Environment.getExternalStoragePublicDirectory("Movies").getParentFile(), new java.io.File("target/device/storage"));
        copy(android.os.Environment.getExternalStorageDirectory(), new java.io.File("target/device/storage"));
        copy(RuntimeEnvironment.getApplication().getFilesDir(), new java.io.File("target/device/files"));
        for (android.content.Intent sent : launcher.outside) {
            System.out.println("sent to another app: " + sent.getAction() + " " + (sent.getPackage() != null ? sent.getPackage() : "")
                    + " " + (sent.getData() != null ? sent.getData() : sent.getParcelableExtra(android.content.Intent.EXTRA_STREAM)));
        }
        for (String result : launcher.results) {
            System.out.println("result to the caller: " + result);
        }
        System.out.println("SnapMovie started; on screen: " + (launcher.top() == null ? "no screen of the app" : launcher.top().getClass().getSimpleName())
                + (org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                        && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing() ? " with a dialog" : "")
                + " (target/screens/start.png)");
    }

    /**
     * One step: wait:MS, tap:ID (a finger's tap on the view with that id), click:TEXT (on the shown
     * view with that text, _ for a space), hold:ID:MS, touch:ID:X:Y (a tap at that point of the
     * view), swipe:ID:left or swipe:ID:right (a finger's drag across the view), longpress:ID,
     * type:TEXT (into the field with the focus), back (the back key), home (the home key), restart
     * (the app's process ends and it is started again), install:PACKAGE (another app, which takes
     * videos, on the phone), caller (LINE's RECORD start), shot:NAME (target/screens/NAME.png).
     * Each step is followed by 600 ms of the app running.
     */
    private static void step(Launcher launcher, String[] step) throws Exception {
        Activity top = launcher.top();
        android.view.View view = step[0].equals("tap") || step[0].equals("touch") || step[0].equals("hold")
                || step[0].equals("longpress") || step[0].equals("swipe") ? top.findViewById(top.getResources().getIdentifier(step[1], "id", top.getPackageName())) : null;
        if (step[0].equals("wait")) {
            launcher.run(Long.parseLong(step[1]));
        } else if (step[0].equals("tap")) {
            launcher.tap(view, -1, -1);
        } else if (step[0].equals("touch")) {
            launcher.tap(view, Float.parseFloat(step[2]), Float.parseFloat(step[3]));
        } else if (step[0].equals("swipe")) {
            launcher.swipe(view, step[2].equals("left"));
        } else if (step[0].equals("click")) {
            launcher.tap(launcher.find(step[1].replace('_', ' ')), -1, -1);
        } else if (step[0].equals("hold")) {
            long now = android.os.SystemClock.uptimeMillis();
            // The event goes straight to the view, so no parent's onInterceptTouchEvent sees it.
            // On a device, a finger's touch enters at the window's root.
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
            launcher.run(Long.parseLong(step[2]));
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        } else if (step[0].equals("type")) {
            ((android.widget.EditText) top.getWindow().getDecorView().findFocus()).setText(step[1].replace('_', ' '));
        } else if (step[0].equals("longpress")) {
            view.performLongClick();
        } else if (step[0].equals("install")) {
            android.content.IntentFilter entry = Device.filter(android.content.Intent.ACTION_MAIN, null, null);
            entry.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
            Device.installApp(step[1], entry, Device.filter(android.content.Intent.ACTION_SEND, null, "video/*"));
        } else if (step[0].equals("caller")) {
            // LINE starts the camera in a task of its own; the app's other screens are gone
            launcher.closeAll();
            RuntimeEnvironment.getApplication().startActivity(new android.content.Intent("com.linecorp.snapmovie.RECORD")
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("extraOutDirPath", "")
                    .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (step[0].equals("home")) {
            launcher.home();
        } else if (step[0].equals("restart")) {
            launcher.restart();
        } else if (step[0].equals("back")) {
            // The key goes to the activity itself. On a device, the window of a showing dialog
            // would take the back key first.
            top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        } else if (step[0].equals("shot") && top == null) {
            System.out.println("shot " + step[1] + ": no screen of the app is shown");
        } else if (step[0].equals("shot")) {
            launcher.screenshot(step[1]);
        } else {
            throw new IllegalArgumentException("unknown step " + step[0]);
        }
        launcher.run(600);
        System.out.println("step " + String.join(":", step) + " -> " + (launcher.top() == null ? "-" : launcher.top().getClass().getSimpleName()));
    }

    /** Copies the app's files out of Robolectric's temporary folders, which go at the end. */
    private static void copy(java.io.File from, java.io.File to) throws java.io.IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (java.io.File file : from.listFiles()) {
                copy(file, new java.io.File(to, file.getName()));
            }
        } else if (from.isFile()) {
            java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            System.out.println("file " + to + " (" + to.length() + " bytes)");
        }
    }
}
