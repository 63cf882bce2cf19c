package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device's launcher and activity manager under Robolectric: it starts the app's
 * LAUNCHER activity as Android does, lets the app run, starts the activities and services the app
 * asks for (honouring CLEAR_TOP and SINGLE_TOP, and destroying a service that stopped itself), gives the visible window's SurfaceViews their
 * surfaces (SurfaceStandIn), keeps the intents meant for other apps, and draws the screen on top
 * to a PNG.
 */
public final class Launcher {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<ComponentName, ServiceController<? extends Service>>();
    /** Intents the app sent to other apps (browser, market, share targets), in order. */
    public final List<Intent> outside = new ArrayList<Intent>();
    /** What the app's finished screens gave back to their callers: name, result code, data. */
    public final List<String> results = new ArrayList<String>();
    /** Intents the app started its services with, in order. */
    public final List<Intent> serviceCalls = new ArrayList<Intent>();
    private boolean background;

    /** Taps the app's icon: the activity with MAIN / LAUNCHER opens. */
    public Activity start() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, info.activityInfo.name);
        open(main);
        follow();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Lets the app run for this long, in steps of 50 ms, following what it starts and finishes.
     * Each step also gives the app's background threads 10 ms of real time.
     */
    public Activity run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            try {
                // Background threads get only 10 ms of real time for each 50 ms of main-looper
                // time, so slow work falls behind the app's clock.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            follow();
        }
        return top();
    }

    /** Something a run waits for. */
    public interface Condition {
        boolean met();
    }

    /** Runs the app until the condition is met, for at most this long; returns whether it was. */
    public boolean runUntil(Condition condition, long maxMillis) {
        for (long t = 0; t < maxMillis && !condition.met(); t += 50) {
            run(50);
        }
        return condition.met();
    }

    /** Delivers what the app asked for since the last step. */
    public void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            ShadowLooper.idleMainLooper();
            // Robolectric hands the started intents back newest first
            List<Intent> started = new ArrayList<Intent>();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                started.add(0, next);
            }
            for (Intent intent : started) {
                ResolveInfo own = intent.getComponent() == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
                if (own != null && app.getPackageName().equals(own.activityInfo.packageName)) {
                    intent.setClassName(app, own.activityInfo.name);
                }
                if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                    open(intent);
                } else {
                    outside.add(intent);
                }
                changed = true;
            }
            started.clear();
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                started.add(0, next);
            }
            for (Intent intent : started) {
                startService(intent);
                changed = true;
            }
            for (java.util.Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
                ServiceController<? extends Service> service = it.next();
                if (shadowOf(service.get()).isStoppedBySelf()) {
                    it.remove();
                    service.destroy();
                    changed = true;
                }
            }
            for (int i = 0; i < stack.size(); i++) {
                SurfaceStandIn.dispatch(stack.get(i).get().getWindow().getDecorView(), i == stack.size() - 1);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = stack.get(i);
                if (controller.get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    Intent result = shadowOf(controller.get()).getResultIntent();
                    if (result != null) {
                        results.add(controller.get().getClass().getSimpleName() + " -> "
                                + shadowOf(controller.get()).getResultCode() + " " + result.getData());
                    }
                    stack.remove(i);
                    close(controller);
                    if (wasTop && !stack.isEmpty()) {
                        stack.get(stack.size() - 1).restart().resume();
                    }
                    changed = true;
                }
            }
        }
    }

    /**
     * Only CLEAR_TOP and SINGLE_TOP are honoured. Every other flag, and the manifest's launch
     * modes, still put a new instance on top, where Android may reuse one or start another task.
     */
    private void open(Intent intent) {
        String name = intent.getComponent().getClassName();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().getClass().getName().equals(name)) {
                    while (stack.size() > i + 1) {
                        close(stack.remove(stack.size() - 1));
                    }
                    background = false;
                    ActivityController<? extends Activity> existing = stack.get(i);
                    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                        existing.newIntent(intent);
                        if (!existing.get().isFinishing()) {
                            existing.restart().resume();
                        }
                        return;
                    }
                    close(stack.remove(i));
                    break;
                }
            }
        }
        boolean shown = !stack.isEmpty() && !background;
        background = false;
        if (shown) {
            stack.get(stack.size() - 1).pause();
        }
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        controller.setup();
        if (shown) {
            stack.get(stack.size() - 1).stop();
        }
        stack.add(controller);
    }

    /** Takes an activity through the rest of its life: paused if resumed, stopped if not yet, destroyed. */
    private static void close(ActivityController<? extends Activity> controller) {
        if (org.robolectric.util.ReflectionHelpers.<Boolean>getField(controller.get(), "mResumed")) {
            controller.pause();
        }
        if (!org.robolectric.util.ReflectionHelpers.<Boolean>getField(controller.get(), "mStopped")) {
            controller.stop();
        }
        controller.destroy();
    }

    private void startService(Intent intent) {
        serviceCalls.add(intent);
        ServiceController<? extends Service> controller = services.get(intent.getComponent());
        if (controller == null) {
            try {
                controller = Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            controller.create();
            services.put(intent.getComponent(), controller);
        }
        // The start id passed is the number of services held, not a count that rises with each
        // start of this service as Android gives it.
        controller.withIntent(intent).startCommand(0, services.size());
    }

    /** The home key: the screen on top goes to the background (paused and stopped). */
    public void home() {
        stack.get(stack.size() - 1).pause().stop();
        background = true;
        follow();
    }

    /** A started service of the app, or null. */
    public Service service(Class<? extends Service> type) {
        ServiceController<? extends Service> controller = services.get(new ComponentName(app, type));
        return controller == null ? null : controller.get();
    }

    /**
     * The app's process ends (its activities and services are destroyed, as when the system
     * kills it) and the app is started again from its icon. Files and preferences stay.
     */
    public Activity restart() {
        // Only activities and services are torn down. Static fields and threads live on in the
        // same JVM, which a killed process would lose.
        closeAll();
        background = false;
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
        return start();
    }

    /** All the app's screens are closed (its task is gone); its services run on. */
    public void closeAll() {
        while (!stack.isEmpty()) {
            close(stack.remove(stack.size() - 1));
        }
    }

    /** The screen on top is destroyed and made again, as after a configuration change. */
    public Activity recreate() {
        stack.get(stack.size() - 1).recreate();
        follow();
        return top();
    }

    /** The shown view whose text is this, in the dialog on top or else the screen on top. */
    public View find(String text) {
        List<View> roots = new ArrayList<View>();
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(0, dialog.getWindow().getDecorView());
            }
        }
        roots.add(top().getWindow().getDecorView());
        for (View root : roots) {
            View found = find(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's tap at this point of the view (its centre if x is negative), given to its window. */
    public void tap(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float wx = at[0] + (x < 0 ? view.getWidth() / 2f : x);
        float wy = at[1] + (x < 0 ? view.getHeight() / 2f : y);
        long now = android.os.SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, wx, wy, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 80, android.view.MotionEvent.ACTION_UP, wx, wy, 0));
        ShadowLooper.idleMainLooper();
        follow();
    }

    /**
     * A finger's drag across the view to the left (or right), given to its window: down near one
     * side, ten moves 16 ms apart, up near the other; then the app runs, its window drawn, until
     * the view has settled.
     */
    public void swipe(View view, boolean left) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float from = at[0] + view.getWidth() * (left ? 0.8f : 0.2f);
        float to = at[0] + view.getWidth() * (left ? 0.2f : 0.8f);
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 16 * i, android.view.MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 176, android.view.MotionEvent.ACTION_UP, to, y, 0));
        // the display draws the window every 50 ms while the view asks to be drawn again; a
        // scrolling view moves as it is drawn, and a pager ends its scroll at the frame after
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        boolean asked = true;
        for (int t = 0; t < 3000 && asked; t += 50) {
            run(50);
            asked = view.isDirty();
            root.draw(frame);
        }
        run(50);
        root.draw(frame);
    }

    /** Draws the screen on top to target/screens/name.png and returns the picture. */
    public Bitmap screenshot(String name) throws IOException {
        View decor = top().getWindow().getDecorView();
        int width = top().getResources().getDisplayMetrics().widthPixels;
        int height = top().getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            View window = dialog.getWindow().getDecorView();
            window.measure(View.MeasureSpec.makeMeasureSpec(width * 9 / 10, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height * 9 / 10, View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            // Every dialog darkens the screen with the same fixed dim, drawn centred and at most
            // 9/10 of the screen in each direction, whatever its window attributes ask for.
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((width - window.getMeasuredWidth()) / 2, (height - window.getMeasuredHeight()) / 2);
            window.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return bitmap;
    }
}
