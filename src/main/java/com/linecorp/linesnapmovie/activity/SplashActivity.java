/*
 * Splash screen that, on the first start (firstStartKey, default true), opens the camera behind an
 * intro pager, and otherwise waits introDelay ms and then moves on to CameraActivity. In the
 * preview path, onResume registers this activity as the surface callback. surfaceChanged opens and
 * sizes the camera, starts the preview with SplashPreviewCallback, and then posts PagerSetupTask,
 * which hides the splash image and attaches the pager. The package-visible fields are shared state
 * that SplashPreviewCallback, CameraStatusRunnable and PagerChangeListener read or write. onPause
 * stops and releases the camera and drops every pending handler post, so neither delayed task runs
 * while paused.
 */
package com.linecorp.linesnapmovie.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.linecorp.linesnapmovie.AppPreferenceKeys;
import com.linecorp.linesnapmovie.SnapMovieApplication;
import com.linecorp.linesnapmovie.error.EmptyException;
import com.linecorp.linesnapmovie.error.WrappedException;
import com.linecorp.linesnapmovie.intro.Intro1Fragment;
import com.linecorp.linesnapmovie.intro.Intro2Fragment;
import com.linecorp.linesnapmovie.view.PreviewFrameLayout;
import com.linecorp.snapmovie.R;
import jp.quatenex.app.util.AppEnvironment;
import jp.quatenex.app.util.AppLog;
import jp.quatenex.app.util.AppUtil;
import jp.quatenex.app.util.CameraManager;
import jp.quatenex.app.util.DeviceCompat;

import java.lang.ref.WeakReference;
import java.nio.IntBuffer;
import java.util.ArrayList;

public class SplashActivity extends FragmentActivity implements SurfaceHolder.Callback
{
    private static final String TAG = "SplashActivity";

    private PreviewFrameLayout previewContainer;
    private SurfaceView previewSurface;
    private Camera camera;
    private Camera.Parameters cameraParameters;
    private CamcorderProfile camcorderProfile;
    /**
     * Despite its name, this holds the display rotation from AppUtil.getDisplayRotation; it is
     * used only to compute displayOrientation.
     */
    private int cameraId;
    /**
     * Set by configurePreviewSize and applied to the camera parameters in surfaceChanged.
     */
    private int desiredPreviewWidth;
    private int desiredPreviewHeight;
    /**
     * True only on first start; it selects the camera-preview path in onResume and onPause instead
     * of the direct StartRecordTask launch.
     */
    private boolean previewEnabled;
    /**
     * Guards stopPreview, so camera.stopPreview is called only when a preview was actually
     * started.
     */
    private boolean previewRunning = false;
    /**
     * Read by SplashPreviewCallback to drop frames and by surfaceChanged to skip opening the
     * camera while paused.
     */
    boolean paused = false;
    /**
     * Set when openCamera throws WrappedException; cameraDisabled is set on EmptyException. Both
     * are reset at the start of each open attempt.
     */
    boolean cameraUnavailable = false;
    boolean cameraDisabled = false;
    private Handler handler;
    private ViewPager viewPager;
    RelativeLayout frontContainer;
    /**
     * Current intro page, 0 or 1. It is saved under "SPLASH_INDEX" and restored, so the pager
     * reopens on the same page.
     */
    int splashIndex = 0;
    /**
     * Delay in milliseconds before PagerSetupTask or StartRecordTask runs.
     */
    private long introDelay = 2000;
    /**
     * previewBitmap, displayOrientation and pixelBuffer are written and reused by
     * SplashPreviewCallback across frames; the bitmap is recycled in onDestroy.
     */
    Bitmap previewBitmap;
    int displayOrientation;
    IntBuffer pixelBuffer;

    private Camera.PreviewCallback previewCallback = new SplashPreviewCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        AppLog.debugWithTag(TAG, "lifecycle -->  on create");
        super.onCreate(savedInstanceState);
        // Keeps the screen awake for the whole splash, not only while the preview surface is
        // visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_splash);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        AppLog.debugWithTag(TAG, "display desity is : " + metrics.density);
        AppLog.debugWithTag(TAG, "display xdpi is : " + metrics.xdpi + ", ydpi is : " + metrics.ydpi);
        AppLog.debugWithTag(TAG, "display dpi is : " + metrics.densityDpi);
        AppLog.debugWithTag(TAG, "display resolution : " + metrics.widthPixels + "X" + metrics.heightPixels);
        AppLog.info(TAG, "Build Model is : " + Build.MODEL);
        AppLog.info(TAG, "Build Version is" + ": " + Build.VERSION.SDK_INT);

        previewContainer = (PreviewFrameLayout) findViewById(R.id.splash_preview_container);
        frontContainer = (RelativeLayout)findViewById(R.id.splash_front_container);
        previewSurface = (SurfaceView)findViewById(R.id.splash_preview_surface);
        viewPager = (ViewPager)findViewById(R.id.splash_intro_pager);
        previewEnabled = ((SnapMovieApplication)getApplicationContext()).preferences.getBoolean(AppPreferenceKeys.firstStartKey, true);
        handler = new Handler();
        // Analytics calls are made only outside development environments, matching the same check
        // in onDestroy.
        if(!AppEnvironment.isDevelopment(this))
        {
            com.google.analytics.tracking.android.m.a((Context) this).a(this);
        }
    }

    @Override
    protected void onResume()
    {
        AppLog.debugWithTag(TAG, "lifecycle -->  on resume start");
        // Cleared before super.onResume, so preview callbacks and surfaceChanged accept work again
        // as soon as the activity resumes.
        paused = false;

        super.onResume();
        if(previewEnabled)
        {
            // Only registration happens here; the camera is opened later in surfaceChanged, once
            // the surface exists.
            previewSurface.getHolder().addCallback(this);
            previewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            previewSurface.setKeepScreenOn(true);
            previewSurface.setVisibility(View.VISIBLE);

        }
        else
        {
            // On later starts no camera is opened; after introDelay (2000 ms) StartRecordTask goes
            // straight to CameraActivity.
            handler.postDelayed(new StartRecordTask(this), introDelay);
        }
        AppLog.debugWithTag(TAG, "lifecycle -->  on resume end");
    }

    @Override
    protected void onPause()
    {
        AppLog.debugWithTag(TAG, "lifecycle -->  on pause start");
        paused = true;
        // The preview is stopped before the camera is closed, and the callback is removed so that
        // surfaceChanged cannot reopen the camera while paused.
        if (previewEnabled) {
            stopPreview();
            closeCamera();
            previewSurface.getHolder().removeCallback(this);
            previewSurface.setVisibility(View.GONE);
        }
        // A null token removes every pending post, cancelling a queued PagerSetupTask or
        // StartRecordTask.
        handler.removeCallbacksAndMessages(null);

        super.onPause();
       AppLog.debugWithTag(TAG, "lifecycle -->  on pause end");
    }

    @Override
    protected void onDestroy()
    {
        AppLog.debugWithTag(TAG, "lifecycle -->  on destroy");

        // Releases the last converted frame's pixels; the buffer reference is dropped so it can be
        // collected.
        if(previewBitmap!= null)
        {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        if(pixelBuffer != null)
        {
            pixelBuffer = null;
        }

        // The handler is dropped after onPause has already cleared its queue.
        handler = null;
        super.onDestroy();
        if(!AppEnvironment.isDevelopment(this))
        {
            com.google.analytics.tracking.android.m.a((Context) this).a();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        AppLog.debugWithTag(TAG, "lifecycle -->  on save instance start");
        // Only the page index is persisted; camera state is rebuilt from scratch in
        // surfaceChanged.
        outState.putInt("SPLASH_INDEX", splashIndex);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        AppLog.debugWithTag(TAG, "lifecycle -->  on restore instance start");

        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null)
        {
            AppLog.debugWithTag(TAG, "onRestoreInstanceState, index=" + savedInstanceState.getInt("SPLASH_INDEX", 0));
            // Falls back to page 0 when the key is absent.
            splashIndex = savedInstanceState.getInt("SPLASH_INDEX", 0);
        }
    }

    /**
     * Chooses the preview size to request and loads the low-quality camcorder profile, whose frame
     * size also sizes the preview container in surfaceChanged.
     */
    private void configurePreviewSize()
    {
        camcorderProfile = CamcorderProfile.get(CameraManager.getInstance().getCameraId(), CamcorderProfile.QUALITY_LOW);

        int previewWidth;
        int previewHeight;
        cameraParameters = camera.getParameters();
        // When the device reports video sizes, the preview size comes from the preview-size list;
        // otherwise the profile's frame size is used directly.
        if(DeviceCompat.SUPPORTS_VIDEO_SIZES && cameraParameters.getSupportedVideoSizes() != null)
        {
            // pick the smallest supported preview size
            int globalTemp = Integer.MAX_VALUE;
            Camera.Size pictureSize = null;
            for(Camera.Size temp : cameraParameters.getSupportedPreviewSizes())
            {
                // Compares pixel areas: with 640x480 (307200) and 320x240 (76800), 320x240 wins.
                // Because the test is strict, the first of two equal areas is kept.
                if(temp.width * temp.height < globalTemp)
                {
                    globalTemp = temp.width * temp.height;
                    pictureSize = temp;
                }
            }

            previewWidth = pictureSize.width;
            previewHeight = pictureSize.height;
        }
        else
        {
            // Fallback branch: the preview matches the camcorder profile's frame size.
            previewWidth = camcorderProfile.videoFrameWidth;
            previewHeight = camcorderProfile.videoFrameHeight;
        }

        this.desiredPreviewWidth = previewWidth;
        this.desiredPreviewHeight = previewHeight;
        AppLog.verbose(TAG, "mDesiredPreviewWidth=" + desiredPreviewWidth + ". mDesiredPreviewHeight=" + desiredPreviewHeight);
    }

    /**
     * Leaves the splash for the camera screen. The camera itself is closed in onPause when
     * previewEnabled is set.
     */
    public final void startRecord()
    {
        AppLog.debugWithTag(TAG, "startRecord");

        Intent intent = new Intent(this, CameraActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The preview is stopped before the next activity starts; finish then removes the splash
        // from the back stack.
        stopPreview();
        startActivity(intent);
        finish();
    }

    private void stopPreview()
    {
        if(camera != null && previewRunning)
        {
            camera.stopPreview();
        }
        // The flag is reset even when there is no camera, which keeps it consistent after
        // closeCamera.
        previewRunning = false;

    }

    private void closeCamera()
    {
        AppLog.verbose(TAG, "closeCamera");
        // Calling this twice is harmless; the second call returns here.
        if (camera == null)
        {
            AppLog.debugWithTag(TAG, "already stopped.");
            return;
        }
        // The error callback is detached before release, so a release-time error is not delivered
        // to this activity.
        camera.setErrorCallback(null);
        CameraManager.getInstance().prepareRelease();

        camera.lock();

        CameraManager.getInstance().finishRelease();
        // Resetting these fields makes later stopPreview and closeCamera calls no-ops until a
        // camera is opened again.
        camera = null;
        cameraParameters = null;
        previewRunning = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        AppLog.debugWithTag(TAG, "lifecycle -->  surface create");
    }

    /**
     * Does all the camera work for the splash: it opens the camera, sets orientation and size,
     * starts the preview, and always ends by scheduling the intro pager.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {

        AppLog.debugWithTag(TAG, "lifecycle --> Surface changed. width=" + width + ". height=" + height);

        // Nothing can be shown without a surface, so no camera is opened and no pager task is
        // posted.
        if(holder.getSurface() == null)
        {
            return;
        }

        // Work continues only on the change that comes with surface creation and only while not
        // paused; later size changes are ignored.
        if (paused || !holder.isCreating())
        {
            return;
        }

        cameraUnavailable = false;
        cameraDisabled = false;
        try
        {
            // Each failure type sets its own flag, which CameraStatusRunnable later reports.
            camera = AppUtil.openCamera(CameraManager.getInstance().getCameraId());
            cameraParameters = camera.getParameters();
        }
        catch (WrappedException wrappedException)
        {
            cameraUnavailable = true;
        }
        catch (EmptyException emptyException)
        {
            cameraDisabled = true;
        }

        // Even without a camera the intro pager is still shown after the delay, so the splash
        // never stalls.
        if (null == camera || cameraUnavailable || cameraDisabled)
        {
            handler.postDelayed(new PagerSetupTask(this), introDelay);
            return;
        }

        cameraId = AppUtil.getDisplayRotation(this);
        displayOrientation = AppUtil.getCameraDisplayOrientation(cameraId, CameraManager.getInstance().getCameraId());
        configurePreviewSize();

        // At 90 or 270 degrees the container gets the swapped size: for example, a 320x240 profile
        // frame becomes 240x320.
        if (displayOrientation%180 == 0)
        {
            previewContainer.setDesiredPreviewSize(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
        }
        else
        {
            previewContainer.setDesiredPreviewSize(camcorderProfile.videoFrameHeight, camcorderProfile.videoFrameWidth);
        }

        camera.setDisplayOrientation(displayOrientation);
        cameraParameters.setPreviewSize(this.desiredPreviewWidth, this.desiredPreviewHeight);
        camera.setParameters(cameraParameters);
        // The parameters are read back so the cached copy holds what the camera actually accepted.
        cameraParameters = camera.getParameters();

        AppLog.verbose(TAG, "startPreview");

        // A finishing activity skips starting the preview but still posts the pager task below.
        if(!isFinishing())
        {
            if(previewRunning)
            {
                stopPreview();
            }
            try
            {
                AppLog.debugWithTag(TAG, "surfaceViewHolder: " + previewSurface.getHolder());
                camera.setPreviewDisplay(previewSurface.getHolder());
                AppLog.debugWithTag(TAG, "surfaceViewCallBack: " + previewCallback);
                camera.setPreviewCallback(previewCallback);
                camera.startPreview();
            }
            catch (Throwable e)
            {
                closeCamera();
                throw new RuntimeException("startPreview failed", e);
            }
            finally
            {
                // Runs on both success and failure paths, queuing the camera-status log on the UI
                // thread.
                runOnUiThread(new CameraStatusRunnable(this));
            }

            // Reached only when startPreview did not throw.
            previewRunning = true;
        }
        handler.postDelayed(new PagerSetupTask(this), introDelay);
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        AppLog.debugWithTag(TAG, "lifecycle -->  surface destory");
    }

    /**
     * Shows the indicator for page 0 or 1 and records it; any other index changes neither views
     * nor splashIndex.
     */
    private void visibleSplash(int index)
    {
        AppLog.debugWithTag(TAG, "visibleSplash, index=" + index);
        switch(index)
        {
            case 0:
                setViewVisibility(R.id.splash_index_1, View.VISIBLE);
                splashIndex = 0;
                break;
            case 1:
                setViewVisibility(R.id.splash_index_2, View.VISIBLE);
                splashIndex = 1;
                break;
            default:
                break;
        }
    }

    /**
     * Applies only the three standard visibility values. A missing view or any other value is
     * logged and nothing changes.
     */
    final void setViewVisibility(int viewID, int visibility)
    {
        View view = findViewById(viewID);
        if(view != null)
        {
            switch(visibility)
            {
                case View.VISIBLE:
                case View.GONE:
                case View.INVISIBLE:
                    view.setVisibility(visibility);
                    break;
                default:
                    AppLog.errorWithTag(TAG, "in setViewVisibility, invalid visibility value!!! visibility=" + visibility);
                    break;
            }
        }
        else
        {
            AppLog.errorWithTag(TAG, "in setViewVisibility, invalid viewID value!!! viewID=" + viewID);
        }
    }

    public final int getSplashIndex()
    {
        return this.splashIndex;
    }

    /**
     * Holds exactly two intro fragments, created once per adapter; the page title is the
     * fragment's own toString.
     */
    public final class IntroPagerAdapter extends android.support.v4.app.FragmentPagerAdapter
    {
        private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        public IntroPagerAdapter(android.support.v4.app.FragmentManager fm)
        {
            super(fm);
            fragments.add(Fragment.instantiate(SplashActivity.this, Intro1Fragment.class.getName()));
            fragments.add(Fragment.instantiate(SplashActivity.this, Intro2Fragment.class.getName()));
        }
        @Override
        public final Fragment getItem(int position)
        {
            return this.fragments.get(position);
        }

        @Override
        public final int getCount()
        {
            return this.fragments.size();
        }

        @Override
        public final CharSequence getPageTitle(int position)
        {
            return this.fragments.get(position).toString();
        }

    }

    /**
     * Shows the intro pager after the delay. It holds the activity through a WeakReference, so a
     * queued task does not keep the activity alive, and it returns quietly if the activity has
     * been collected.
     */
    static final class PagerSetupTask implements Runnable
    {
        WeakReference<SplashActivity> activityRef;
        public PagerSetupTask(final SplashActivity activity)
        {
            this.activityRef = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public final void run()
        {
            if(this.activityRef == null || this.activityRef.get() == null)
            {
                return;
            }
            this.activityRef.get().setViewVisibility(R.id.splash_img, View.GONE);
            this.activityRef.get().visibleSplash(this.activityRef.get().getSplashIndex());

            // The adapter is created only once, so a second run (after another surfaceChanged)
            // keeps the existing fragments.
            if(this.activityRef.get().viewPager.getAdapter() == null)
            {
                SplashActivity.IntroPagerAdapter adapter = this.activityRef.get().new IntroPagerAdapter(this.activityRef.get().getSupportFragmentManager());
                this.activityRef.get().viewPager.setAdapter(adapter);
            }
            // Restores the saved page. The listener is replaced on every run, so only the latest
            // PagerChangeListener receives callbacks.
            this.activityRef.get().viewPager.setCurrentItem(this.activityRef.get().getSplashIndex());
            this.activityRef.get().viewPager.setOnPageChangeListener(new PagerChangeListener(this));
        }
    }

    /**
     * Delayed launch used when the preview is off: it hides the pager and the terms text, then
     * calls startRecord; it returns quietly if the activity is gone.
     */
    private static final class StartRecordTask implements Runnable
    {
        private WeakReference<SplashActivity> activityRef;
        public StartRecordTask(final SplashActivity activity)
        {
            this.activityRef = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public final void run()
        {
            if(this.activityRef == null || this.activityRef.get() == null)
            {
                return;
            }

            activityRef.get().setViewVisibility(R.id.splash_intro_pager, View.GONE);
            activityRef.get().setViewVisibility(R.id.privace_term_text, View.GONE);
            activityRef.get().startRecord();
        }
    }
}
