/*
 * Records a short video as a series of camera clips and hands the finished clip list to a batch
 * FFmpeg conversion. onCreate binds views and listeners and handles result intents. onResume opens
 * the camera and runs a fixed setup chain: rotation, profile, preview size, layout, controls,
 * focus manager, parameters, surface, overlay and renderer. switchCamera repeats that chain for
 * the other camera. Every shutter path goes through handleShutter, which toggles between
 * startVideoRecording and stopVideoRecording; recordTotalTime sums clip durations up to a 30 000
 * ms limit, and reaching it starts conversion. The flags recording, shutterBusy, switchingCamera,
 * previewReady and paused guard against re-entry, and ActivityHandler message codes run delayed UI
 * steps on the main thread.
 */
package com.linecorp.linesnapmovie.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.linecorp.linesnapmovie.AppPreferenceKeys;
import com.linecorp.linesnapmovie.SnapMovieApplication;
import com.linecorp.linesnapmovie.error.DetailedException;
import com.linecorp.linesnapmovie.error.EmptyException;
import com.linecorp.linesnapmovie.error.WrappedException;
import com.linecorp.linesnapmovie.ffmpeg.FFmpegWorker;
import com.linecorp.linesnapmovie.model.RecordClipFile;
import com.linecorp.linesnapmovie.model.RecordClipHistory;
import com.linecorp.linesnapmovie.model.RecordModel;
import com.linecorp.linesnapmovie.opengl.preview.GLPreviewRenderer;
import com.linecorp.linesnapmovie.opengl.preview.PreviewRenderer;
import com.linecorp.linesnapmovie.opengl.preview.PreviewRendererListener;
import com.linecorp.linesnapmovie.opengl.preview.SurfacePreviewRenderer;
import com.linecorp.linesnapmovie.service.VideoProcessService;
import com.linecorp.linesnapmovie.share.DeleteConfirmDialog;
import com.linecorp.linesnapmovie.share.RecordStorage;
import com.linecorp.linesnapmovie.view.CircleProgressWheelButton;
import com.linecorp.linesnapmovie.view.CrosshairOverlay;
import com.linecorp.linesnapmovie.view.PreviewFrameLayout;
import com.linecorp.linesnapmovie.view.PreviewRatioLayout;
import com.linecorp.linesnapmovie.view.RenderOverlay;
import com.linecorp.snapmovie.R;
import com.linecorp.snapmovie.jni.FFmpegUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import jp.quatenex.dialog.task.DialogTask;
import jp.quatenex.app.util.ActivityHelper;
import jp.quatenex.app.util.AppLog;
import jp.quatenex.app.util.AppUtil;
import jp.quatenex.app.util.CameraErrorCallback;
import jp.quatenex.app.util.CameraManager;
import jp.quatenex.app.util.ClipHistoryStore;
import jp.quatenex.app.util.DefaultDisplayHelper;
import jp.quatenex.app.util.DeviceCompat;
import jp.quatenex.app.util.DisplayHelper;
import jp.quatenex.app.util.FileUtils;
import jp.quatenex.app.util.FocusManager;
import jp.quatenex.app.util.PreferenceHelper;
import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.board.BoardActions;
import jp.quatenex.common.android.notice.model.LineTarget;
import jp.quatenex.library.android.core.common.util.DimensionUtils;

/**
 * The activity is its own MediaRecorder error and info listener, preview-start listener, overlay
 * tap listener and FocusManager listener, so all of those callbacks share the fields below. Helper
 * objects built in the field initializers and in onCreate get this instance and reach its
 * package-private fields and static helpers.
 */
public class CameraActivity extends Activity implements MediaRecorder.OnErrorListener,
        MediaRecorder.OnInfoListener, PreviewRendererListener, RenderOverlay.OverlayTapListener, FocusManager.Listener {

    /**
     * Log tag shared by the activity and its nested classes.
     */
    static final String TAG = CameraActivity.class.getSimpleName();
    /**
     * Build.MODEL values matched case-insensitively in startVideoRecording; on these models a
     * remembered tap-focus point is applied again right after every recording start.
     */
    private static final String[] FOCUS_WORKAROUND_MODELS = {"SO-03F", "SO-02F", "LT29i", "SC-02C", "LG-F400S"};
    /**
     * Models on which the remembered tap-focus point is applied again only for the first recording
     * after musicPaused was last reset.
     */
    private static final String[] NEXUS5_MODELS = {"Nexus 5"};
    /**
     * Models on which stopVideoRecording turns the torch off and back on when flash is enabled.
     */
    private static final String[] SC02C_MODELS = {"SC-02C"};
    /**
     * Application-wide preferences from SnapMovieApplication; the first-use flag is read from and
     * written back to them.
     */
    private SharedPreferences prefs;
    /**
     * Set by onClickSwitch and cleared in switchCamera's finally block and in onPause; while set,
     * handleShutter and handleTapFocus ignore input.
     */
    private boolean switchingCamera;
    /**
     * Released by the back key when it closes the setting panel, together with previewBuffer.
     */
    Bitmap cameraBmp;
    IntBuffer previewBuffer;
    View topMask;
    /**
     * Both modes are reread from preference indices on every onResume, so changes made in
     * RecordSettingActivity take effect when this activity returns.
     */
    private RecordSettingActivity.RecordMode recordMode;
    private RecordSettingActivity.FocusMode focusSetting;
    private PreviewFrameLayout previewFrame;
    private PreviewRatioLayout previewRatio;
    CircleProgressWheelButton shutterButton;
    private OrientationListener orientationListener;
    private NoOpTouchListener touchBlocker;
    private ShutterClickListener shutterClickListener;
    private ShutterTouchListener shutterTouchListener;
    private TrashLongClickListener trashLongClickListener;
    private RenderOverlay renderOverlay;
    private DisplayHelper displayHelper;
    private BroadcastReceiver videoProcessReceiver;
    private ActivityHelper activityHelper;
    private SurfaceView cameraSurface;
    View controlPanel;
    View settingPanel;
    View previewPanel;
    private View gridPanel;
    private View settingPanelButtons;
    private View settingPanelMovies;
    View nextControl;
    private View flashControl;
    View switchControl;
    private View gridControl;
    View trashControl;
    private View recoveryPanel;
    private Toast toast;
    private Camera camera;
    private Camera.Parameters cameraParameters;
    private boolean cameraInitFailed;
    private boolean cameraOpenFailed;
    /**
     * Sum of the durations, in milliseconds, of the clips that have been kept. 30 000 is the cap
     * used by handleShutter, startVideoRecording and onClickRecoveryContinue.
     */
    long recordTotalTime;
    /**
     * Output file of the clip being recorded or just stopped; set to null when an empty file is
     * deleted or the duration read fails.
     */
    String currentVideoPath;
    /**
     * Column values built when a clip starts and completed with size and duration by
     * fillVideoInfo; handleShutter sets it to null after each stop.
     */
    private ContentValues videoValues;
    private CamcorderProfile camcorderProfile;
    private long recordStartTime;
    private int previewWidth;
    int previewHeight;
    int videoWidth;
    private int videoHeight;
    private int initRotation;
    int displayOrientation;
    /**
     * Non-null only between startVideoRecording and releaseMediaRecorder.
     */
    private MediaRecorder mMediaRecorder;
    private PreviewRenderer mPreRen;
    private FocusManager mFocusManager;
    private CrosshairOverlay mFocusOverlay;
    /**
     * -1 means no camera chosen yet; onCreate picks the back camera unless a saved id was
     * restored.
     */
    int cameraId = -1;
    private CameraErrorCallback cameraErrorCallback = new CameraErrorCallback();
    private AutoFocusListener autoFocusCallback = new AutoFocusListener();
    /**
     * Integer.MIN_VALUE in both coordinates means no tap-focus point is remembered; resetFocusTap
     * restores that state.
     */
    private int focusTapX = Integer.MIN_VALUE;
    private int focusTapY = Integer.MIN_VALUE;
    /**
     * -1 until setOrientation receives its first known orientation.
     */
    private int uiOrientation = -1;
    boolean fromLine = false;
    private boolean gridShown = false;
    private boolean flashOn = false;
    boolean settingOpen = false;
    private boolean firstUse = false;
    boolean recording = false;
    /**
     * Set when convertClipsToVideo starts work and cleared through clearBatchConverting; while
     * set, further conversions and finishAndConvert do nothing.
     */
    boolean batchConverting = false;
    boolean recoverProcessing = false;
    /**
     * Guard held for the duration of one handleShutter call so that a nested or repeated call is
     * ignored.
     */
    private boolean shutterBusy = false;
    private boolean musicPaused = false;
    /**
     * True only while finishAndConvert runs, which keeps stopVideoRecording from showing the
     * first-use toast during that stop.
     */
    private boolean nextPending = false;
    boolean batteryDialogShown = false;
    boolean batteryOk = true;
    /**
     * paused and resumed mirror the lifecycle; handleTapFocus, switchCamera, onClickSetting and
     * AutoFocusListener check paused, and finishAndConvert requires resumed.
     */
    private boolean paused = false;
    private boolean resumed = false;
    /**
     * True when onCreate received a saved state; recoverClips then leaves the recovery panel
     * hidden.
     */
    private boolean restoredFromState = false;
    /**
     * Set by onPreviewStarted and cleared by closeCamera; handleShutter ignores presses until the
     * first preview frame.
     */
    private boolean previewReady = false;
    int displayWidth = 0;
    int displayHeight = 0;
    int batteryPercent = 0;
    private String outDirPath = null;
    private int lastOrientation = -1;
    /**
     * Handles the delayed message codes 3, 6, 7, 8 and 11; see ActivityHandler.
     */
    Handler handler = new ActivityHandler(this);
    boolean longPressed = false;
    private BroadcastReceiver batteryReceiver = new CameraBatteryReceiver(this);
    private FFmpegWorker.FFmpegWorkerListener batchListener = new BatchListenerAdapter(this);
    /**
     * Preview callback installed by configureParameters and by onClickSetting.
     */
    private Camera.PreviewCallback previewCallback = new PreviewBlurCallback(this);
    private CircleProgressWheelButton.ClipListener shutterListener = new ThrottledProgressListener(this);
    private CircleProgressWheelButton.ClipSource addMediaListener = new ClipSourceAdapter(this);

    /**
     * Static so code holding only an activity reference can clear the flag, after which
     * convertClipsToVideo accepts a new conversion.
     */
    static void clearBatchConverting(CameraActivity activity) {
        activity.batchConverting = false;
    }

    /**
     * Sets up views and listeners, restores grid state, camera id and fromLine, and handles the
     * start intent. The service start and receiver registration are skipped when the intent turned
     * out to be a result intent that already finished the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.debugWithTag(TAG, "lifecycle --> on create");
        super.onCreate(savedInstanceState);
        // The display stays on while the camera is in use.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_record_new);
        // Only the grid state, camera id and fromLine are restored here; everything else starts
        // fresh.
        this.restoredFromState = savedInstanceState != null;
        if (this.restoredFromState) {
            this.gridShown = savedInstanceState.getBoolean("saved_grid_show_status", false);
            this.cameraId = savedInstanceState.getInt("saved_camera_id", 0);
            this.fromLine = savedInstanceState.getBoolean("saved_from_line", false);
        }
        this.prefs = ((SnapMovieApplication) getApplication()).preferences;
        this.activityHelper = new ActivityHelper(this);
        this.touchBlocker = new NoOpTouchListener();
        this.shutterClickListener = new ShutterClickListener();
        this.shutterTouchListener = new ShutterTouchListener();
        this.trashLongClickListener = new TrashLongClickListener();
        this.renderOverlay = (RenderOverlay) findViewById(R.id.render_overlay);
        this.previewRatio = (PreviewRatioLayout) findViewById(R.id.record_preview_border);
        this.previewFrame = (PreviewFrameLayout) findViewById(R.id.record_preview_container);
        this.shutterButton = (CircleProgressWheelButton) findViewById(R.id.record_preview_shutter);
        // The shutter starts hovered; reaching the time limit later sets it unhovered and
        // disabled.
        this.shutterButton.setHovered(true);
        this.controlPanel = findViewById(R.id.record_control_panel);
        this.settingPanel = findViewById(R.id.record_setting_panel);
        // On one specific model the demo-video container in the setting panel is hidden.
        if ("GT-S7562i".equals(Build.MODEL)) {
            findViewById(R.id.setting_demo_video_container).setVisibility(View.GONE);
        }
        this.previewPanel = findViewById(R.id.record_preview_panel);
        this.gridPanel = findViewById(R.id.record_grid_panel);
        this.settingPanelButtons = findViewById(R.id.record_setting_panel_btns);
        this.settingPanelMovies = findViewById(R.id.record_setting_panel_movies);
        this.recoveryPanel = findViewById(R.id.record_recovery_panel);
        this.flashControl = findViewById(R.id.record_control_flash);
        this.switchControl = findViewById(R.id.record_control_switch);
        setSwitchEnabled(true);
        this.gridControl = findViewById(R.id.record_control_grid);
        this.nextControl = findViewById(R.id.record_control_next);
        this.trashControl = findViewById(R.id.record_control_trash);
        this.topMask = findViewById(R.id.top_mask);
        // NoOpTouchListener consumes every touch, so the setting and recovery panels keep taps
        // from reaching the preview and controls beneath them.
        this.settingPanel.setOnTouchListener(this.touchBlocker);
        this.recoveryPanel.setOnTouchListener(this.touchBlocker);
        this.trashControl.setOnLongClickListener(this.trashLongClickListener);
        this.renderOverlay.setFocusListener(this);
        this.shutterButton.setListener(this.shutterListener);
        this.shutterButton.setOnAddMediaListener(this.addMediaListener);
        this.topMask.setOnTouchListener(new ConsumeTouchListener(this));
        // True means the intent carried a result code and finish() has already been called.
        boolean initFromIntentReturn = initFromIntent(getIntent());
        if (!initFromIntentReturn) {
            // A RECORD action with an extraOutDirPath extra marks the session as fromLine. An
            // empty path falls back to a LINE_SNAPMOVIE directory under the external Pictures
            // directory.
            if ("com.linecorp.snapmovie.RECORD".equals(getIntent().getAction()) && getIntent().hasExtra("extraOutDirPath")) {
                this.fromLine = true;
                this.outDirPath = getIntent().getStringExtra("extraOutDirPath");
                if (TextUtils.isEmpty(this.outDirPath)) {
                    try {
                        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
                        FileUtils.makeDirs(dir);
                        File movieDir = new File(dir, "LINE_SNAPMOVIE");
                        FileUtils.makeDirs(movieDir);
                        // makeDirs may fail without an error, so the existence check turns that
                        // case into a DetailedException. The exception is only logged, and
                        // outDirPath keeps its empty value.
                        if (!movieDir.exists()) {
                            throw new DetailedException("Can't create dir");
                        }
                        this.outDirPath = movieDir.getAbsolutePath();
                    } catch (DetailedException e) {
                        e.printStackTrace();
                    }
                }
            }
            Intent intent = new Intent();
            intent.setClass(this, VideoProcessService.class);
            // The service is started with action code 3 under key_video_deco_action on every fresh
            // start that is not a result intent.
            intent.putExtra("key_video_deco_action", 3);
            startService(intent);
            AppLog.debugWithTag(TAG, "trash button trace -- > registVideoProcessStateReceiver : method enter !!!");
            // The null check keeps the receiver from being registered twice; releaseReceiver in
            // onDestroy undoes the registration.
            if (this.videoProcessReceiver == null) {
                this.videoProcessReceiver = new VideoProcessReceiver(this);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.linecorp.snapmovie.action.VIDEO_PROCESS_STATE");
                registerReceiver(this.videoProcessReceiver, intentFilter);
            }
        }
        this.displayHelper = new DefaultDisplayHelper();
        // Still negative only when no saved id was restored.
        if (this.cameraId < 0) {
            this.cameraId = CameraManager.getInstance().getBackCameraId();
        }
        // The same DeviceCompat.useGLPreview() test decides between GLSurfaceView and SurfaceView
        // in addCameraSurface, so the renderer type and the surface type always match.
        if (DeviceCompat.useGLPreview()) {
            this.mPreRen = new GLPreviewRenderer(this);
        } else {
            this.mPreRen = new SurfacePreviewRenderer(this);
        }
        // Defaults to true, so a fresh install counts as first use until stopVideoRecording writes
        // false.
        this.firstUse = this.prefs.getBoolean(AppPreferenceKeys.firstUseKey, true);
    }

    @Override
    protected void onStart() {
        AppLog.debugWithTag(TAG, "lifecycle --> on start");
        super.onStart();
    }

    /**
     * Wires the shutter for the chosen record mode and then runs the camera setup chain. The order
     * matters: selectProfile must run before computePreviewSize and configureParameters, because
     * both read camcorderProfile. setupFocusManager must run before configureParameters, which
     * calls applyFocusMode on mFocusManager. configureRenderer needs the surface from
     * addCameraSurface. The surface is added as GONE (8), and message 3 makes it visible 100 ms
     * later.
     */
    @Override
    public void onResume() {
        AppLog.debugWithTag(TAG, "lifecycle --> on resume");
        this.paused = false;
        int recordIndex = ((SnapMovieApplication) getApplication()).preferences.getInt("RECORD_CHECKED_INDEX", 0);
        int focusIndex = ((SnapMovieApplication) getApplication()).preferences.getInt("FOCUS_CHECKED_INDEX", 0);
        this.recordMode = RecordSettingActivity.recordModeOf(recordIndex);
        // In BUTTON mode each click toggles recording. Otherwise ShutterTouchListener handles
        // press-and-hold, and HoldTapClickListener takes plain clicks.
        if (RecordSettingActivity.RecordMode.BUTTON.equals(this.recordMode)) {
            this.shutterButton.setOnTouchListener(null);
            this.shutterButton.setOnClickListener(this.shutterClickListener);
        } else {
            this.shutterButton.setOnTouchListener(this.shutterTouchListener);
            this.shutterButton.setOnClickListener(new HoldTapClickListener(this));
        }
        this.focusSetting = RecordSettingActivity.focusModeOf(focusIndex);
        super.onResume();
        // Both failure flags are set only by openCamera and never cleared, so after one failed
        // open the camera is not retried for the life of this instance.
        if (!this.cameraInitFailed && !this.cameraOpenFailed) {
            AppLog.debugWithTag(TAG, "enter into resume after super open camera.");
            openCamera();
            if (this.cameraInitFailed) {
                AppLog.errorWithTag(TAG, "can not connect to camera.");
            } else if (this.cameraOpenFailed) {
                AppLog.errorWithTag(TAG, "camera disabled");
            } else {
                readRotation();
                selectProfile();
                computePreviewSize();
                layoutPreview();
                updateControls();
                setupFocusManager();
                configureParameters();
                saveAutoFocusSupport();
                addCameraSurface(8);
                updatePreviewOverlay();
                configureRenderer();
                this.musicPaused = false;
                this.handler.sendEmptyMessageDelayed(3, 100L);
                AppLog.debugWithTag(TAG, "shutterButton is enabled: " + this.shutterButton.isEnabled());
            }
        }
        // Registered on every resume and unregistered in onPause, which keeps the two calls
        // paired.
        registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        this.resumed = true;
        AppLog.debugWithTag(TAG, "Activity CurrentThread: " + Thread.currentThread().getId());
    }

    /**
     * Finishes any recording through handleShutter before closing the camera and recorder, so the
     * clip is stopped while the camera still exists. Pending camera switches are dropped, and the
     * shutter listeners are removed so that taps made while paused do nothing.
     */
    @Override
    public void onPause() {
        AppLog.debugWithTag(TAG, "lifecycle --> on pause");
        this.paused = true;
        this.resumed = false;
        if (this.mFocusManager != null) {
            this.mFocusManager.onPreviewStopped();
        }
        resetFocusTap();
        if (this.recording) {
            handleShutter();
        }
        closeCamera();
        releaseMediaRecorder();
        removeCameraSurface();
        // Removing message 8 stops a queued switch from reopening the camera; switchCamera also
        // checks paused.
        this.handler.removeMessages(8);
        this.switchingCamera = false;
        this.flashOn = false;
        this.mPreRen.pause();
        this.shutterButton.setOnClickListener(null);
        this.shutterButton.setOnTouchListener(null);
        super.onPause();
        unregisterReceiver(this.batteryReceiver);
        cancelToast();
    }

    @Override
    protected void onStop() {
        AppLog.debugWithTag(TAG, "lifecycle --> on stop");
        super.onStop();
    }

    /**
     * Releases the receiver and renderer, detaches listeners from views and drops references. The
     * handler field becomes null, so nothing may post to it after this point.
     */
    @Override
    public void onDestroy() {
        AppLog.debugWithTag(TAG, "lifecycle --> on destroy");
        releaseReceiver();
        this.mPreRen.release();
        this.settingPanel.setOnLongClickListener(null);
        this.recoveryPanel.setOnTouchListener(null);
        this.trashControl.setOnClickListener(null);
        this.renderOverlay.setFocusListener(null);
        this.shutterButton.setListener(null);
        this.shutterButton.setOnAddMediaListener(null);
        this.shutterButton.setOnTouchListener(null);
        this.shutterButton.setOnClickListener(null);
        this.activityHelper = null;
        this.orientationListener = null;
        this.touchBlocker = null;
        this.shutterClickListener = null;
        this.shutterTouchListener = null;
        this.trashLongClickListener = null;
        this.autoFocusCallback = null;
        this.addMediaListener = null;
        this.shutterListener = null;
        this.cameraErrorCallback = null;
        this.previewCallback = null;
        this.mFocusManager = null;
        this.toast = null;
        this.mPreRen = null;
        this.handler = null;
        this.batteryReceiver = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initFromIntent(intent);
    }

    /**
     * The back key peels back one layer at a time: movie list, then setting panel, then recovery
     * panel. Only after that does it ask before discarding recorded clips or a running recording.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (this.settingPanelMovies.getVisibility() == View.VISIBLE) {
                    this.settingPanelMovies.setVisibility(View.GONE);
                    this.settingPanelButtons.setVisibility(View.VISIBLE);
                    return true;
                } else if (this.settingPanel.getVisibility() == View.VISIBLE) {
                    this.settingPanel.setVisibility(View.INVISIBLE);
                    this.controlPanel.setVisibility(View.VISIBLE);
                    this.previewPanel.setVisibility(View.VISIBLE);
                    this.settingOpen = false;
                    // The bitmap is recycled and the buffer dropped when the panel closes, so
                    // neither outlives the setting screen.
                    if (this.cameraBmp != null) {
                        this.cameraBmp.recycle();
                        this.cameraBmp = null;
                    }
                    if (this.previewBuffer != null) {
                        this.previewBuffer = null;
                    }
                    return true;
                } else if (this.recoveryPanel.getVisibility() == View.VISIBLE) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    // recordTotalTime above zero means at least one kept clip. A running recording
                    // is first stopped through onClickShutter, then the delete-confirm dialog
                    // handles the exit.
                    if (this.recordTotalTime > 0 || this.recording) {
                        if (this.recording) {
                            onClickShutter(this.shutterButton);
                        }
                        AlertDialog deleteDialog = DeleteConfirmDialog.buildDeleteDialog(this, new ExitDialogClickListener(this));
                        deleteDialog.setCanceledOnTouchOutside(false);
                        deleteDialog.show();
                        return true;
                    }
                    return super.onKeyDown(keyCode, event);
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Cancels any earlier toast so they do not queue, then shows a custom long toast (duration 1
     * is LENGTH_LONG) just above the shutter. The offset is the preview panel height minus the
     * shutter's top, plus 8. For example, a 900 px panel with the shutter top at 700 gives an
     * offset of 208 px from the bottom.
     */
    public final void showToast(int resId) {
        if (this.toast != null) {
            this.toast.cancel();
        }
        View inflate = getLayoutInflater().inflate(R.layout.toast_custom, null);
        ((TextView) inflate.findViewById(R.id.toast_text)).setText(resId);
        float offset = this.previewPanel.getHeight() - this.shutterButton.getTop() + 8;
        this.toast = new Toast(this);
        this.toast.setView(inflate);
        this.toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) offset);
        this.toast.setDuration(1);
        this.toast.show();
    }

    /**
     * Any exception from cancel is logged and ignored, so onPause and onClickSetting always
     * continue.
     */
    private void cancelToast() {
        try {
            if (this.toast != null) {
                this.toast.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the intent carries extraResultCode equal to RESULT_OK or
     * RESULT_CANCELED, in which case finish() has been called. The clear_record_time extra resets
     * the total and empties the wheel first, and is handled whether or not a result code follows.
     */
    private boolean initFromIntent(Intent initIntent) {
        boolean isResultIntent = false;
        AppLog.debugWithTag(TAG, "trash button trace -- > initFromIntent : method enter !!!");
        if (initIntent.getExtras() != null) {
            if (initIntent.hasExtra("clear_record_time") && initIntent.getBooleanExtra("clear_record_time", false)) {
                this.recordTotalTime = 0L;
                if (this.shutterButton != null) {
                    List<CircleProgressWheelButton.Clip> clips = this.shutterButton.getClips();
                    if (clips != null) {
                        // The loop runs until getClips() reports empty, so it relies on
                        // deleteLastClip shrinking that same list.
                        while (clips.size() > 0) {
                            AppLog.debugWithTag(TAG, "trash button trace -- > resetProgressBar : deleteClip !!! ");
                            this.shutterButton.deleteLastClip();
                        }
                    }
                }
                this.recoveryPanel.setVisibility(View.GONE);
                this.trashControl.setVisibility(View.GONE);
                this.nextControl.setVisibility(View.GONE);
            }
            // On RESULT_OK the selected Uri is passed back with all extras. RESULT_OK and
            // RESULT_CANCELED both finish this activity.
            if (initIntent.getExtras().containsKey("extraResultCode") && initIntent.getExtras().getInt("extraResultCode") == RESULT_OK) {
                Uri selectedImageUri = (Uri) initIntent.getParcelableExtra("extraResultData");
                Intent data = new Intent();
                data.setData(selectedImageUri);
                data.putExtras(initIntent.getExtras());
                setResult(RESULT_OK, data);
                finish();
                isResultIntent = true;
            } else if (initIntent.getExtras().containsKey("extraResultCode") && initIntent.getExtras().getInt("extraResultCode") == RESULT_CANCELED) {
                finish();
                isResultIntent = true;
            }
        }
        return isResultIntent;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * These three values are the only state carried over; onCreate reads them back under the same
     * keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("saved_grid_show_status", this.gridShown);
        outState.putInt("saved_camera_id", this.cameraId);
        outState.putBoolean("saved_from_line", this.fromLine);
        super.onSaveInstanceState(outState);
    }

    /**
     * Layout onClick handlers, ShutterClickListener, the back key and ShutterTouchListener all
     * funnel into handleShutter here.
     */
    public void onClickShutter(View v) {
        AppLog.debugWithTag(TAG, "circle before click");
        handleShutter();
        AppLog.debugWithTag(TAG, "circle after click");
    }

    /**
     * Like the other control clicks, this first calls onClickPreviewContainer to cancel a
     * half-done trash selection.
     */
    public void onClickGrid(View v) {
        this.gridShown = !this.gridShown;
        onClickPreviewContainer(null);
        setGridVisible(this.gridShown);
    }

    public void onClickFlash(View v) {
        this.flashOn = !this.flashOn;
        onClickPreviewContainer(null);
        updateFlashControl(this.flashOn);
    }

    /**
     * The switch runs later as message 8. Removing any queued 8 first means rapid taps queue at
     * most one switch, and setting switchingCamera now blocks the shutter until switchCamera's
     * finally block runs.
     */
    public void onClickSwitch(View v) {
        this.switchingCamera = true;
        AppLog.debugWithTag(TAG, "switch button switch : " + this.switchingCamera);
        this.handler.removeMessages(8);
        this.handler.sendEmptyMessage(8);
        onClickPreviewContainer(null);
    }

    public void onClickNext(View v) {
        onClickPreviewContainer(null);
        finishAndConvert();
    }

    /**
     * When not paused, reconnects to the camera and installs the preview callback again. The
     * setting panel itself is shown through showSettingPanel, which this method does not call.
     */
    public void onClickSetting(View v) {
        this.settingOpen = true;
        if (!this.paused) {
            try {
                this.camera.reconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.camera.setPreviewCallback(this.previewCallback);
            this.musicPaused = false;
        }
        cancelToast();
        onClickPreviewContainer(null);
    }

    /**
     * Deleting takes two taps. The first selects the trash control and puts the wheel in
     * SELECTING. The second deletes the last clip's file from disk and sets the wheel to DELETE. A
     * tap on any other control in between cancels through onClickPreviewContainer.
     */
    public void onClickTrash(View v) {
        if (!this.trashControl.isSelected()) {
            this.trashControl.setSelected(true);
            this.shutterButton.setStatus(CircleProgressWheelButton.RecordStatus.SELECTING, true);
        } else {
            this.trashControl.setSelected(false);
            List<CircleProgressWheelButton.Clip> clips = this.shutterButton.getClips();
            if (clips != null && clips.size() > 0) {
                CircleProgressWheelButton.Clip clip = clips.get(clips.size() - 1);
                AppLog.debugWithTag(TAG, "onClickTrash, clip path=" + clip.getPath());
                File file = new File(clip.getPath());
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }
            this.shutterButton.setStatus(CircleProgressWheelButton.RecordStatus.DELETE, true);
        }
    }

    /**
     * Cancels a pending trash selection and returns the wheel to RECORDED; it is a no-op when the
     * trash control is not selected.
     */
    public void onClickPreviewContainer(View v) {
        if (this.trashControl.isSelected()) {
            this.trashControl.setSelected(false);
            this.shutterButton.setStatus(CircleProgressWheelButton.RecordStatus.RECORDED, true);
        }
    }

    /**
     * Removes every recovered clip from the wheel, calls AppUtil.runInBackground with fromLine,
     * and hides the recovery panel.
     */
    public void onClickRecoveryNew(View v) {
        List<CircleProgressWheelButton.Clip> clips = this.shutterButton.getClips();
        if (clips != null) {
            while (clips.size() > 0) {
                AppLog.debugWithTag(TAG, "trash button trace -- > onRecoveryNewClick : deleteClip !!! ");
                this.shutterButton.deleteLastClip();
            }
        }
        AppUtil.runInBackground(this.fromLine);
        this.recoveryPanel.setVisibility(View.GONE);
    }

    /**
     * Keeps the recovered clips and matches the camera to the last clip's facing flag. A flag
     * above 0 while the back camera is open, or 0 while another camera is open, clicks the switch
     * control. If the recovered total already reached 30 000 ms, conversion starts at once.
     */
    public void onClickRecoveryContinue(View v) {
        this.recoveryPanel.setVisibility(View.GONE);
        if (this.shutterButton.getClips().size() > 0) {
            int lastClip = this.shutterButton.getClips().size() - 1;
            int clipCameraFlag = this.shutterButton.getClips().get(lastClip).getFacingFlag();
            if (clipCameraFlag > 0 && CameraManager.getInstance().getBackCameraId() == this.cameraId) {
                this.switchControl.performClick();
            } else if (clipCameraFlag == 0 && CameraManager.getInstance().getBackCameraId() != this.cameraId) {
                this.switchControl.performClick();
            }
        }
        if (this.recordTotalTime >= 30000L) {
            this.shutterButton.setEnabled(false);
            this.shutterButton.setHovered(false);
            convertClipsToVideo(this.shutterButton.getClips(), this.videoWidth, this.videoHeight);
        }
    }

    /**
     * Both board entries set the same notice target and service id before opening their board, so
     * the board always opens with that configuration.
     */
    public void onClickSettingNotice(View v) {
        NoticeConfig.setLineTarget(LineTarget.LINE3RD);
        NoticeConfig.setServiceId("SnapMovie");
        BoardActions.openBoard("notice");
    }

    public void onClickSettingHelp(View v) {
        NoticeConfig.setLineTarget(LineTarget.LINE3RD);
        NoticeConfig.setServiceId("SnapMovie");
        BoardActions.openBoard("help");
    }

    public void onClickSettingService(View v) {
        this.settingPanelButtons.setVisibility(View.GONE);
        ((TextView) this.settingPanelMovies.findViewById(R.id.board_title)).setText(getString(R.string.title_samplevideo));
        this.settingPanelMovies.setVisibility(View.VISIBLE);
    }

    /**
     * Each intro button opens one of two fixed web addresses, chosen by
     * AppPreferenceKeys.chinaRegion.
     */
    public void onClickSettingIntro2(View v) {
        String url;
        if (AppPreferenceKeys.chinaRegion) {
            url = "http://v.youku.com/v_show/id_XNzgzMzU3ODgw.html";
        } else {
            url = "http://www.youtube.com/embed/Oh73tTWbeZE";
        }
        AppUtil.gotoWeb(this, url);
    }

    public void onClickSettingIntro4(View v) {
        String url;
        if (AppPreferenceKeys.chinaRegion) {
            url = "http://v.youku.com/v_show/id_XNzgzMzU5MTY0.html";
        } else {
            url = "http://www.youtube.com/embed/seBefbD7Oq8";
        }
        AppUtil.gotoWeb(this, url);
    }

    public void onClickSettingIntro3(View v) {
        String url;
        if (AppPreferenceKeys.chinaRegion) {
            url = "http://v.youku.com/v_show/id_XNzgzMzU4Nzg4.html";
        } else {
            url = "http://www.youtube.com/embed/tQzzQYSMYSU";
        }
        AppUtil.gotoWeb(this, url);
    }

    public void onClickSettingIntro1(View v) {
        String url;
        if (AppPreferenceKeys.chinaRegion) {
            url = "http://v.youku.com/v_show/id_XNzgzMzUzMjg0.html";
        } else {
            url = "http://www.youtube.com/embed/ySqaHTxkL4E";
        }
        AppUtil.gotoWeb(this, url);
    }

    /**
     * SINGLE_TOP reuses an existing instance; the chosen record and focus modes are read back in
     * this activity's onResume.
     */
    public void onClickSettingRecord(View v) {
        Intent intent = new Intent(this, RecordSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public void onClickSettingVersion(View v) {
        Intent intent = new Intent(this, AppInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Rounds overlay coordinates to whole pixels before passing them to tap-focus handling.
     */
    @Override
    public final boolean onOverlayTap(float x, float y) {
        return handleTapFocus(Math.round(x), Math.round(y));
    }

    /**
     * Does nothing while recording. Two show listeners are set, and the second replaces the first,
     * so CameraPreviewShowListener is the one in effect.
     */
    public final void showExitDialog() {
        if (!this.recording) {
            AlertDialog buildDeleteDialog = DeleteConfirmDialog.buildDeleteDialog(this, new TrashDialogClickListener(this));
            buildDeleteDialog.setOnShowListener(new CameraDialogShowListener(this));
            buildDeleteDialog.setCanceledOnTouchOutside(false);
            buildDeleteDialog.setOnShowListener(new CameraPreviewShowListener(this));
            buildDeleteDialog.setOnDismissListener(new CameraPreviewDismissListener(this));
            buildDeleteDialog.setOnKeyListener(new CameraKeyListener(this));
            buildDeleteDialog.show();
        }
    }

    /**
     * Setting the field to null makes a second call a no-op instead of a second unregister.
     */
    final void releaseReceiver() {
        if (videoProcessReceiver != null) {
            unregisterReceiver(videoProcessReceiver);
        }
        videoProcessReceiver = null;
    }

    /**
     * Builds a busy dialog that cannot be dismissed by tapping outside and attaches
     * FinishOnDismissListener to its dismiss event.
     */
    static void showBusyDialog(CameraActivity activity) {
        View busyView = activity.getLayoutInflater().inflate(R.layout.theme_pop_busy, null);
        DismissClickListener okListener = new DismissClickListener(activity);
        AlertDialog busyDialog = new AlertDialog.Builder(activity)
                .setPositiveButton(R.string.popup_btn_ok, okListener).create();
        busyDialog.setView(busyView);
        busyDialog.setCanceledOnTouchOutside(false);
        busyDialog.setOnDismissListener(new FinishOnDismissListener(activity));
        busyDialog.show();
    }

    /**
     * Button id -1 is DialogInterface.BUTTON_POSITIVE; its listener is ResetFlagClickListener.
     */
    static void showBatteryDialog(CameraActivity activity) {
        View batteryView = activity.getLayoutInflater().inflate(R.layout.record_pop_battery, null);
        AlertDialog batteryDialog = new AlertDialog.Builder(activity).create();
        batteryDialog.setView(batteryView);
        batteryDialog.setButton(-1, activity.getText(R.string.popup_btn_ok), new ResetFlagClickListener(activity));
        batteryDialog.setCanceledOnTouchOutside(false);
        batteryDialog.show();
    }

    /**
     * A WrappedException from AppUtil.openCamera sets cameraInitFailed, and an EmptyException sets
     * cameraOpenFailed; each shows its own message dialog. If the open fails, camera and
     * cameraParameters keep their earlier values, and onResume checks the flags before using them.
     */
    private void openCamera() {
        try {
            this.camera = AppUtil.openCamera(this.cameraId);
            this.cameraParameters = this.camera.getParameters();
        } catch (WrappedException e) {
            this.cameraInitFailed = true;
        } catch (EmptyException e) {
            this.cameraOpenFailed = true;
        }
        if (this.cameraInitFailed) {
            AppUtil.showMessageDialog(this, "Can not connect to camera.");
        } else if (this.cameraOpenFailed) {
            AppUtil.showMessageDialog(this, "Camera is disabled.");
        }
    }

    /**
     * On the GL path the surface is a square, as tall as the screen is wide (for example 1080 x
     * 1080 on a 1080 px screen). It is aligned to the parent top (rule 10 with value -1) and
     * pushed down by 54 scaled dp. The SurfaceView path fills the parent.
     */
    private void addCameraSurface(int visibility) {
        RelativeLayout.LayoutParams params;
        if (DeviceCompat.useGLPreview()) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            this.cameraSurface = new GLSurfaceView(this);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.height = dm.widthPixels;
            params.topMargin = DimensionUtils.toPixelSize(this, DimensionUtils.scale(this, 54.0f));
            params.addRule(10, -1);
        } else {
            this.cameraSurface = new SurfaceView(this);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        this.cameraSurface.setLayoutParams(params);
        this.cameraSurface.setKeepScreenOn(true);
        this.cameraSurface.setVisibility(visibility);
        this.previewFrame.addView(this.cameraSurface);
    }

    private void removeCameraSurface() {
        // Message 3 is removed first so a delayed visibility change cannot reach a surface that
        // has been removed or set to null.
        this.handler.removeMessages(3);
        if (this.cameraSurface != null) {
            this.previewFrame.removeView(this.cameraSurface);
            this.cameraSurface = null;
        }
    }

    /**
     * -1 is OrientationEventListener.ORIENTATION_UNKNOWN and is ignored. Other angles are snapped
     * by AppUtil.getNearestRotation, given the current uiOrientation.
     */
    public final void setOrientation(int orientation) {
        if (orientation != -1) {
            int newUiOrientation = AppUtil.getNearestRotation(orientation, this.uiOrientation);
            if (this.uiOrientation != newUiOrientation) {
                this.uiOrientation = newUiOrientation;
            }
        }
    }

    /**
     * Passes recover_processing=1 only when the clips came from automatic recovery, and clears the
     * flag so the next launch does not carry it.
     */
    static void startThemeEdit(CameraActivity activity, RecordModel model) {
        Intent intent = new Intent(activity, ThemeEditActivity.class);
        intent.putExtra("key_from_line", activity.fromLine);
        intent.putExtra("extraRecordModel", model);
        if (activity.recoverProcessing) {
            intent.putExtra("recover_processing", 1);
        }
        activity.recoverProcessing = false;
        activity.startActivity(intent);
    }

    /**
     * Builds and starts a MediaRecorder for one clip. maxDuration is the time left before 30 000
     * ms, but never less than 1200. For example, a total of 25 000 gives 5000; 29 500 leaves 500
     * and is raised to 1200; 30 000 leaves 0, so no recorder is built. The camera must be unlocked
     * before setCamera, and on any failure it is locked again.
     */
    private void startVideoRecording() {
        int maxDuration = 1200;
        AppLog.debugWithTag(TAG, "startVideoRecording");
        AppLog.debugWithTag(TAG, "initializeRecorder");
        if (this.camera != null) {
            AppLog.debugWithTag(TAG, "recordTotalTime is " + this.recordTotalTime);
            int remaining = 30000 - (int) this.recordTotalTime;
            if (remaining > 0) {
                if (remaining >= 1200) {
                    maxDuration = remaining;
                }
                if (this.mMediaRecorder != null) {
                    this.mMediaRecorder.release();
                }
                this.camera.unlock();
                this.mMediaRecorder = new MediaRecorder();
                this.mMediaRecorder.setCamera(this.camera);
                // Audio source 0 is DEFAULT and video source 1 is CAMERA; sources must be set
                // before setProfile.
                this.mMediaRecorder.setAudioSource(0);
                this.mMediaRecorder.setVideoSource(1);
                // Only the SurfaceView path gives the recorder a preview surface; on the GL path
                // the renderer owns the preview.
                if (!DeviceCompat.useGLPreview()) {
                    this.mMediaRecorder.setPreviewDisplay(this.cameraSurface.getHolder().getSurface());
                }
                this.mMediaRecorder.setProfile(this.camcorderProfile);
                this.mMediaRecorder.setMaxDuration(maxDuration);
                int fileFormat = this.camcorderProfile.fileFormat;
                long dateTaken = System.currentTimeMillis();
                Date date = new Date(dateTaken);
                // File names follow month-day_hour.minute.second.millis, then _video and the
                // extension. Two clips started within the same millisecond would get the same
                // name.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd_HH.mm.ss.SSS");
                String title = dateFormat.format(date) + "_video";
                // fileFormat 2 is MPEG_4; selectProfile always forces that value, so clips get
                // .mp4.
                String displayName = title + (fileFormat == 2 ? ".mp4" : ".3gp");
                String mimeType = fileFormat == 2 ? "video/mp4" : "video/3gpp";
                File outputDir = RecordStorage.getRecordDir(false, this.fromLine);
                String path = outputDir.getAbsolutePath() + '/' + displayName;
                // Keys match MediaStore video columns; fillVideoInfo later adds _size and
                // duration.
                this.videoValues = new ContentValues(7);
                this.videoValues.put("title", title);
                this.videoValues.put("_display_name", displayName);
                this.videoValues.put("datetaken", Long.valueOf(dateTaken));
                this.videoValues.put("mime_type", mimeType);
                this.videoValues.put("_data", path);
                this.videoValues.put("resolution", Integer.toString(this.previewWidth) + "x" + Integer.toString(this.videoHeight));
                this.currentVideoPath = path;
                AppLog.debugWithTag(TAG, "New video filename: " + this.currentVideoPath);
                this.mMediaRecorder.setOutputFile(this.currentVideoPath);
                this.mMediaRecorder.setVideoSize(this.videoWidth, this.videoHeight);
                this.mMediaRecorder.setOrientationHint(0);
                try {
                    AppLog.debugWithTag(TAG, "mediaRecorder prepare start.");
                    // A failed prepare releases the recorder, which also deletes the empty output
                    // file, and returns with the camera locked again.
                    this.mMediaRecorder.prepare();
                } catch (IOException e) {
                    AppLog.errorWithTrace(TAG, "prepare failed for " + this.currentVideoPath, e);
                    releaseMediaRecorder();
                    this.camera.lock();
                    return;
                }
                AppLog.debugWithTag(TAG, "mediaRecorder prepare end.");
                this.mMediaRecorder.setOnErrorListener(this);
                this.mMediaRecorder.setOnInfoListener(this);
            }
        }
        // Reached with a recorder only after a successful prepare above, or when an earlier
        // recorder object is still held.
        if (this.mMediaRecorder != null) {
            boolean firstRecording;
            // musicPaused is reset in onResume and switchCamera, so firstRecording is true only
            // for the first clip after either of those.
            if (!this.musicPaused) {
                this.musicPaused = true;
                firstRecording = true;
            } else {
                firstRecording = false;
            }
            // Asks a music player service to pause playback before recording; this is sent on
            // every start.
            Intent intent = new Intent("com.android.music.musicservicecommand");
            intent.putExtra("command", "pause");
            sendBroadcast(intent);
            AppLog.debugWithTag(TAG, "mediaRecorder start start");
            try {
                this.mMediaRecorder.start();
            } catch (RuntimeException e) {
                AppLog.errorWithTrace(TAG, "Could not start media recorder. ", e);
                releaseMediaRecorder();
                this.camera.lock();
                return;
            }
            AppLog.debugWithTag(TAG, "mediaRecorder start end");
            this.recording = true;
            // On the listed models, the point stored by the last handleTapFocus is focused again
            // once recording has started.
            for (String model : FOCUS_WORKAROUND_MODELS) {
                if (this.focusTapX != Integer.MIN_VALUE && this.focusTapY != Integer.MIN_VALUE && model.equalsIgnoreCase(Build.MODEL)) {
                    handleTapFocus(this.focusTapX, this.focusTapY);
                    break;
                }
            }
            for (String model : NEXUS5_MODELS) {
                if (this.focusTapX != Integer.MIN_VALUE && this.focusTapY != Integer.MIN_VALUE && model.equalsIgnoreCase(Build.MODEL) && firstRecording) {
                    handleTapFocus(this.focusTapX, this.focusTapY);
                    break;
                }
            }
            // On devices flagged by DeviceCompat, parameters are reread once the recorder has
            // taken the camera.
            if (DeviceCompat.NEEDS_PARAMETER_REFRESH) {
                this.cameraParameters = this.camera.getParameters();
            }
            showRecordingUI(true);
            // showRecordingUI disables the shutter, and message 6 enables it again after 1200 ms,
            // so a clip cannot be stopped sooner. This matches the 1200 ms minimum maxDuration.
            this.handler.sendEmptyMessageDelayed(6, 1200L);
            // recordStartTime is the uptime origin used by updateProgress to add the running
            // clip's elapsed time to recordTotalTime.
            this.recordStartTime = SystemClock.uptimeMillis();
            updateProgress(UpdateType.ALL);
            return;
        }
        AppLog.errorWithTag(TAG, "Fail to initialize media recorder");
    }

    /**
     * Stops any running clip, clears pending messages and the focus tap, then converts all clips.
     * It is skipped while a conversion runs or the activity is not resumed. nextPending brackets
     * the stop so no first-use toast appears.
     */
    private void finishAndConvert() {
        if (!this.batchConverting && this.resumed) {
            this.nextPending = true;
            if (this.recording) {
                handleShutter();
                removeAllMessages();
                updateProgress(UpdateType.ALL);
            } else {
                removeAllMessages();
            }
            resetFocusTap();
            convertClipsToVideo(this.shutterButton.getClips(), this.videoWidth, this.videoHeight);
            this.nextPending = false;
        }
    }

    /**
     * Toggles recording. Stopping may hit the 30 000 ms cap, which disables the shutter and starts
     * conversion. Starting first checks that at least 200 000 000 bytes are free on external
     * storage; for example, 4096-byte blocks x 40 000 free = 163 840 000 bytes shows the storage
     * dialog instead. shutterBusy is cleared on every exit path from inside the guard.
     */
    public final void handleShutter() {
        AppLog.debugWithTag(TAG, "wheel shutter button enalbed " + this.shutterButton.isEnabled());
        AppLog.debugWithTag(TAG, "shutter button switch : " + this.switchingCamera);
        // Re-entry guard: while a camera switch is pending, another shutter action is running, or
        // no preview frame has arrived, the press is ignored.
        if (!this.switchingCamera && !this.shutterBusy && this.previewReady) {
            this.shutterBusy = true;
            // mFocusManager is non-null here because previewReady is only set after onResume or
            // switchCamera created it.
            this.mFocusManager.onShutterDown();
            if (this.recording) {
                stopVideoRecording();
                // Cleared after each stop; stopVideoRecording has already read the duration from
                // it.
                this.videoValues = null;
                if (this.recordTotalTime >= 30000L) {
                    this.shutterButton.setEnabled(false);
                    this.shutterButton.setHovered(false);
                    removeAllMessages();
                    updateProgress(UpdateType.ALL);
                    resetFocusTap();
                    convertClipsToVideo(this.shutterButton.getClips(), this.videoWidth, this.videoHeight);
                }
            } else {
                File sd = Environment.getExternalStorageDirectory();
                StatFs state = new StatFs(sd.getPath());
                long availableBlocks = state.getAvailableBlocks();
                // The block count is a long, so the product is computed in long arithmetic and
                // cannot overflow int.
                if (state.getBlockSize() * availableBlocks < 200000000L) {
                    View storageView = getLayoutInflater().inflate(R.layout.theme_pop_storage, null);
                    DismissOnNegativeListener okListener = new DismissOnNegativeListener(this);
                    AlertDialog storageDialog = new AlertDialog.Builder(this)
                            .setPositiveButton(R.string.popup_btn_ok, okListener).create();
                    storageDialog.setView(storageView);
                    storageDialog.setCanceledOnTouchOutside(false);
                    storageDialog.show();
                    this.shutterBusy = false;
                    return;
                }
                onClickPreviewContainer(null);
                startVideoRecording();
            }
            this.shutterBusy = false;
        }
    }

    private void resetFocusTap() {
        this.focusTapX = Integer.MIN_VALUE;
        this.focusTapY = Integer.MIN_VALUE;
    }

    /**
     * Picks the camcorder profile: 720P (quality 5) when a preview size at least 720 high exists,
     * otherwise 480P (4), otherwise HIGH (1). The profile is then forced to AAC audio (3), H.264
     * video (2), MPEG-4 container (2) and a 48 000 Hz audio sample rate, so every clip has the
     * same format for batch conversion.
     */
    private void selectProfile() {
        boolean has720 = false;
        if (this.cameraParameters.getSupportedPreviewSizes() != null) {
            Iterator<Camera.Size> it = this.cameraParameters.getSupportedPreviewSizes().iterator();
            while (it.hasNext()) {
                if (it.next().height >= 720) {
                    has720 = true;
                    break;
                }
            }
        }
        if (has720 && CamcorderProfile.hasProfile(this.cameraId, 5)) {
            this.camcorderProfile = CamcorderProfile.get(this.cameraId, 5);
        } else if (CamcorderProfile.hasProfile(this.cameraId, 4)) {
            this.camcorderProfile = CamcorderProfile.get(this.cameraId, 4);
        } else if (CamcorderProfile.hasProfile(this.cameraId, 1)) {
            this.camcorderProfile = CamcorderProfile.get(this.cameraId, 1);
        } else {
            AppLog.errorWithTag(TAG, "getDesiredVideoQuality, no desired video quality");
        }
        if (this.camcorderProfile.audioCodec != 3) {
            AppLog.debugWithTag(TAG, "getDesiredVideoQuality, change audioCodec:" + this.camcorderProfile.audioCodec + " -> 3");
            this.camcorderProfile.audioCodec = 3;
        }
        if (this.camcorderProfile.videoCodec != 2) {
            AppLog.debugWithTag(TAG, "getDesiredVideoQuality, change videoCodec:" + this.camcorderProfile.videoCodec + " -> 2");
            this.camcorderProfile.videoCodec = 2;
        }
        if (this.camcorderProfile.fileFormat != 2) {
            AppLog.debugWithTag(TAG, "getDesiredVideoQuality, change fileFormat:" + this.camcorderProfile.fileFormat + " -> 2");
            this.camcorderProfile.fileFormat = 2;
        }
        this.camcorderProfile.audioSampleRate = 48000;
        AppLog.errorWithTag(TAG, " audio sample rate trace -- > getDesiredVideoQuality : mProfile.audioSampleRate =" + this.camcorderProfile.audioSampleRate);
    }

    /**
     * Video size always comes from the profile. On devices with separate video sizes, the preview
     * size starts from the camera's preferred preview size for video. If that differs from the
     * profile, the profile dimensions are written into that Size object and used to pick the
     * nearest supported preview size. Otherwise preview and video sizes are the same.
     */
    private void computePreviewSize() {
        this.videoWidth = this.camcorderProfile.videoFrameWidth;
        this.videoHeight = this.camcorderProfile.videoFrameHeight;
        if (DeviceCompat.SUPPORTS_VIDEO_SIZES && this.cameraParameters.getSupportedVideoSizes() != null) {
            List<Camera.Size> sizes = this.cameraParameters.getSupportedPreviewSizes();
            Camera.Size optimalSize = this.cameraParameters.getPreferredPreviewSizeForVideo();
            if (optimalSize.height != this.camcorderProfile.videoFrameHeight || optimalSize.width != this.camcorderProfile.videoFrameWidth) {
                optimalSize.height = this.camcorderProfile.videoFrameHeight;
                optimalSize.width = this.camcorderProfile.videoFrameWidth;
                optimalSize = AppUtil.getOptimalPreviewSize(optimalSize.width, optimalSize.height, sizes);
            }
            this.previewWidth = optimalSize.width;
            this.previewHeight = optimalSize.height;
        } else {
            this.previewWidth = this.camcorderProfile.videoFrameWidth;
            this.previewHeight = this.camcorderProfile.videoFrameHeight;
        }
        AppLog.debugWithTag(TAG, "mDesiredPreviewWidth=" + this.previewWidth + ". mDesiredPreviewHeight=" + this.previewHeight + ";mDesiredPreviewWidth=" + this.previewWidth + ". mDesiredPreviewHeight= " + this.previewHeight);
    }

    /**
     * At display orientation 0 or 180, the preview box width is set to the screen height with a
     * 1.0 ratio. At 90 or 270 (portrait), its height is the screen width plus 54 scaled dp, and
     * the frame gets the preview size with width and height swapped. For example, a 1080 px wide
     * screen and a 1280x720 preview give a height of 1080 plus the bar, with a desired size of
     * 720x1280.
     */
    private void layoutPreview() {
        RelativeLayout ratioLayout = this.previewRatio;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ratioLayout.getLayoutParams();
        if (this.displayOrientation % 180 == 0) {
            float portraitHeight = metrics.heightPixels;
            DisplayHelper helper = this.displayHelper;
            int orientation = this.displayOrientation;
            params.width = (int) (portraitHeight / 1.0f);
            ratioLayout.setLayoutParams(params);
            this.previewFrame.setDesiredPreviewSize(this.previewWidth, this.previewHeight);
        } else {
            float portraitWidth = metrics.widthPixels;
            DisplayHelper helper = this.displayHelper;
            int orientation = this.displayOrientation;
            params.height = (int) (portraitWidth * 1.0f + DimensionUtils.toPixelSize(this, DimensionUtils.scale(this, 54.0f)));
            ratioLayout.setLayoutParams(params);
            this.previewFrame.setDesiredPreviewSize(this.previewHeight, this.previewWidth);
        }
    }

    /**
     * Passes the current surface, preview size, orientation and camera to the renderer; it must
     * run after addCameraSurface on every resume and switch.
     */
    private void configureRenderer() {
        this.mPreRen.setSurface(this.cameraSurface);
        this.mPreRen.setPreviewWidth(this.previewWidth);
        this.mPreRen.setPreviewHeight(this.previewHeight);
        this.mPreRen.setDisplayOrientation(this.displayOrientation);
        this.mPreRen.setCameraId(this.cameraId);
        this.mPreRen.setCamera(this.camera);
    }

    /**
     * Records focus-area support once, on first use with the back camera, under
     * auto_focus_support.
     */
    private void saveAutoFocusSupport() {
        if (this.firstUse && this.cameraId == CameraManager.getInstance().getBackCameraId()) {
            boolean autoFocusSupport = this.mFocusManager.isFocusAreaSupported();
            AppLog.debugWithTag(TAG, "autofocus support: " + this.mFocusManager.isFocusAreaSupported());
            PreferenceHelper.setBoolean(this, "auto_focus_support", autoFocusSupport);
        }
    }

    /**
     * Applies preview size, frame rate, flash and stabilization, then reads the parameters back so
     * later code sees what the driver accepted. applyFocusMode rereads them as well. On one model
     * the preview callback is not installed.
     */
    private void configureParameters() {
        this.cameraParameters.setPreviewSize(this.previewWidth, this.previewHeight);
        this.cameraParameters.setPreviewFrameRate(this.camcorderProfile.videoFrameRate);
        // Torch is requested only when flashOn is set and the camera lists the mode; otherwise the
        // flash mode is left unchanged.
        String inputFlashMode = this.flashOn ? "torch" : "off";
        if (AppUtil.containsItem(inputFlashMode, this.cameraParameters.getSupportedFlashModes())) {
            this.cameraParameters.setFlashMode(inputFlashMode);
        } else {
            this.cameraParameters.getFlashMode();
        }
        // Stabilization is switched on through raw parameter keys only when the camera reports it
        // as supported.
        if ("true".equals(this.cameraParameters.get("video-stabilization-supported"))) {
            this.cameraParameters.set("video-stabilization", "true");
        }
        this.camera.setParameters(this.cameraParameters);
        this.cameraParameters = this.camera.getParameters();
        applyFocusMode();
        this.camera.setDisplayOrientation(this.displayOrientation);
        this.camera.setErrorCallback(this.cameraErrorCallback);
        if (!"F-06E".equals(Build.MODEL)) {
            this.camera.setPreviewCallback(this.previewCallback);
        }
    }

    /**
     * Display orientation is derived from the current screen rotation and the camera id, and is
     * used by layout, parameters, the focus manager and the renderer.
     */
    private void readRotation() {
        this.initRotation = AppUtil.getDisplayRotation(this);
        this.displayOrientation = AppUtil.getCameraDisplayOrientation(this.initRotation, this.cameraId);
    }

    /**
     * Locks the camera back from any recorder before CameraManager releases it. Clearing
     * previewReady blocks the shutter until the next onPreviewStarted. It is a no-op when no
     * camera is open.
     */
    private void closeCamera() {
        AppLog.debugWithTag(TAG, "closeCamera");
        if (this.camera == null) {
            AppLog.debugWithTag(TAG, "already stopped.");
        } else {
            this.camera.lock();
            CameraManager.getInstance().release();
            this.mFocusManager.onCameraReleased();
            this.previewReady = false;
            this.camera = null;
            this.cameraParameters = null;
        }
    }

    /**
     * A zero-length output file (no frames written) is deleted and its path cleared before the
     * recorder is reset and released.
     */
    private void releaseMediaRecorder() {
        AppLog.debugWithTag(TAG, "Releasing media recorder.");
        if (this.mMediaRecorder != null) {
            if (this.currentVideoPath != null) {
                File currentFile = new File(this.currentVideoPath);
                if (currentFile.length() == 0 && currentFile.delete()) {
                    AppLog.debugWithTag(TAG, "Empty video file deleted: " + this.currentVideoPath);
                    this.currentVideoPath = null;
                }
            }
            if (!DeviceCompat.useGLPreview()) {
                this.mMediaRecorder.setPreviewDisplay(null);
            }
            this.mMediaRecorder.reset();
            this.mMediaRecorder.release();
            this.mMediaRecorder = null;
        }
    }

    /**
     * Returns true on failure, despite the name. It stores the file size, then reads the duration
     * with FFmpegUtils. A duration of 0 or less, or any exception, counts as failure, and an
     * exception also clears currentVideoPath. videoValues must be non-null when this is called.
     */
    private boolean fillVideoInfo() {
        boolean failed = false;
        this.videoValues.put("_size", Long.valueOf(new File(this.currentVideoPath).length()));
        try {
            this.currentVideoPath = this.videoValues.getAsString("_data");
            long duration = FFmpegUtils.getDuration(this.currentVideoPath);
            if (duration > 0) {
                this.videoValues.put("duration", Long.valueOf(duration));
            } else {
                AppLog.warnWithTag(TAG, "Video duration : " + duration);
                failed = true;
            }
        } catch (Exception e) {
            AppLog.errorWithTrace(TAG, "failed to add video to media store", e);
            this.currentVideoPath = null;
            failed = true;
        }
        return failed;
    }

    /**
     * what 1 is MEDIA_RECORDER_ERROR_UNKNOWN. The clip is stopped directly, bypassing the shutter
     * guards.
     */
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        AppLog.errorWithTag(TAG, "MediaRecorder error. what=" + what + ". extra=" + extra);
        if (what == 1 && this.recording) {
            stopVideoRecording();
        }
    }

    /**
     * 800 is MEDIA_RECORDER_INFO_MAX_DURATION_REACHED: the clip hit its maxDuration, so it is
     * stopped and conversion starts. If handleShutter already started conversion, the
     * batchConverting guard makes the second call do nothing. 801 is MAX_FILESIZE_REACHED and only
     * stops the clip.
     */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == 800) {
            if (this.recording) {
                handleShutter();
                removeAllMessages();
                updateProgress(UpdateType.ALL);
                resetFocusTap();
                convertClipsToVideo(this.shutterButton.getClips(), this.videoWidth, this.videoHeight);
            }
        } else if (what == 801 && this.recording) {
            handleShutter();
        }
    }

    /**
     * While recording, the control panel is hidden and the shutter and switch are disabled;
     * message 6 re-enables the shutter. The first clip reveals next and trash, with next disabled.
     * When stopped, the shutter stays disabled; stopVideoRecording re-enables it after 500 ms or,
     * on error, at once.
     */
    private void showRecordingUI(boolean recording) {
        if (recording) {
            this.controlPanel.setVisibility(View.GONE);
            this.trashControl.setEnabled(false);
            this.shutterButton.setEnabled(false);
            this.shutterButton.setSelected(true);
            setSwitchEnabled(false);
            if (this.recordTotalTime == 0) {
                this.nextControl.setEnabled(false);
                this.nextControl.setVisibility(View.VISIBLE);
                this.trashControl.setVisibility(View.VISIBLE);
            }
            this.shutterButton.setDrawMotion(true);
            AppLog.debugWithTag(TAG, "circle showRecordingUI select true");
        } else {
            this.controlPanel.setVisibility(View.VISIBLE);
            this.shutterButton.setSelected(false);
            AppLog.debugWithTag(TAG, "circle showRecordingUI select false");
            this.shutterButton.setEnabled(false);
            this.trashControl.setSelected(false);
            this.trashControl.setEnabled(true);
            setSwitchEnabled(true);
        }
    }

    /**
     * Returns true when the clip is unusable. Listeners are removed before stop so stopping cannot
     * re-enter onInfo or onError. A RuntimeException from stop, which happens when no valid data
     * was recorded, deletes the file, stops the progress loop (message 11), and steps the wheel
     * through SELECTING and DELETE to drop the clip. recording is cleared in both cases.
     */
    private boolean stopVideoRecording() {
        boolean videoShortError;
        if (!this.recording && this.mMediaRecorder == null) {
            videoShortError = false;
        } else {
            if (this.recording && this.mMediaRecorder != null) {
                try {
                    this.mMediaRecorder.setOnErrorListener(null);
                    this.mMediaRecorder.setOnInfoListener(null);
                    this.mMediaRecorder.stop();
                    AppLog.debugWithTag(TAG, "stopVideoRecording: Setting current video filename: " + this.currentVideoPath);
                    videoShortError = false;
                } catch (RuntimeException e) {
                    AppLog.errorWithTrace(TAG, "stop fail", e);
                    if (this.currentVideoPath != null) {
                        String currentVideoFilenameTemp = this.currentVideoPath;
                        AppLog.debugWithTag(TAG, "Deleting video " + currentVideoFilenameTemp);
                        if (!new File(currentVideoFilenameTemp).delete()) {
                            AppLog.debugWithTag(TAG, "Could not delete " + currentVideoFilenameTemp);
                        }
                    }
                    this.handler.removeMessages(11);
                    this.shutterButton.setStatus(CircleProgressWheelButton.RecordStatus.SELECTING, true);
                    this.shutterButton.setStatus(CircleProgressWheelButton.RecordStatus.DELETE, true);
                    videoShortError = true;
                }
                this.recording = false;
            } else {
                videoShortError = false;
            }
            releaseMediaRecorder();
            // When the stop comes from onPause, the camera is closed here as well.
            if (this.paused) {
                closeCamera();
            }
        }
        for (String model : SC02C_MODELS) {
            if (model.equalsIgnoreCase(Build.MODEL)) {
                if (this.flashOn) {
                    // On the listed model, a lit torch is switched off and on again after the
                    // recorder lets go of the camera.
                    this.cameraParameters = this.camera.getParameters();
                    if (this.cameraParameters != null) {
                        this.cameraParameters.setFlashMode("off");
                        this.camera.setParameters(this.cameraParameters);
                        this.cameraParameters.setFlashMode("torch");
                        this.camera.setParameters(this.cameraParameters);
                    }
                }
                break;
            }
        }
        if (fillVideoInfo()) {
            videoShortError = true;
        }
        showRecordingUI(false);
        if (!videoShortError) {
            // A null videoValues adds 0. For example, a total of 12 000 plus a 3500 ms clip gives
            // 15 500, which is under the cap, so message 6 re-enables the shutter after 500 ms.
            this.recordTotalTime += this.videoValues != null ? this.videoValues.getAsInteger("duration").intValue() : 0L;
            if (this.recordTotalTime < 30000L) {
                AppLog.debugWithTag(TAG, "shutter button send enabled msg in stopVideoRecording");
                this.handler.sendEmptyMessageDelayed(6, 500L);
            }
            // The first-use hint appears once, only when the total is under 10 000 ms, and the
            // flag is saved so it never shows again.
            if (this.firstUse && this.recordTotalTime < 10000L && !this.nextPending) {
                showToast(R.string.popup_message_add_time);
                this.firstUse = false;
                this.prefs.edit().putBoolean(AppPreferenceKeys.firstUseKey, false).commit();
            }
            AppLog.debugWithTag(TAG, "shutter button stop video send enabled, totalTime is " + this.recordTotalTime);
        } else {
            this.shutterButton.setEnabled(true);
        }
        return videoShortError;
    }

    /**
     * While recording, shows recordTotalTime plus the running clip's elapsed time and schedules
     * the next tick (message 11) on a 50 ms grid. For example, elapsed 1234 gives a delay of 50 -
     * 34 = 16 ms. When not recording, it only sets the wheel to RECORDED, and the loop ends.
     * TIMETEXT alone schedules nothing.
     */
    public final void updateProgress(UpdateType updateType) {
        if (!this.recording) {
            this.shutterButton.setStatus(CircleProgressWheelButton.RecordStatus.RECORDED, true);
            AppLog.debugWithTag(TAG, "wheel update record time return");
        } else {
            AppLog.debugWithTag(TAG, "wheel update record time continue");
            long elapsed = SystemClock.uptimeMillis() - this.recordStartTime;
            long ms = this.recordTotalTime + elapsed;
            if (UpdateType.PROGRESSBAR.equals(updateType) || UpdateType.ALL.equals(updateType)) {
                this.shutterButton.setStatus(CircleProgressWheelButton.RecordStatus.RECORDING,
                        this.cameraId == CameraManager.getInstance().getBackCameraId());
                this.shutterButton.updateRecordTime(ms);
                this.handler.sendEmptyMessageDelayed(11, 50L - elapsed % 50L);
            }
        }
    }

    /**
     * Refreshes the flash, switch and grid controls for the camera that was just opened; the
     * switch is selected when that camera faces front (facing 1).
     */
    private void updateControls() {
        updateFlashControl(this.flashOn);
        int cameraDisplayId = this.cameraId;
        if (this.switchControl != null) {
            if (CameraManager.getInstance().getNumberOfCameras() < 2) {
                this.switchControl.setEnabled(false);
            } else {
                Camera.CameraInfo info = CameraManager.getInstance().getCameraInfos()[cameraDisplayId];
                this.switchControl.setSelected(info.facing == 1);
            }
        }
        setGridVisible(this.gridShown);
    }

    private void setGridVisible(boolean gridShownStatus) {
        if (this.gridControl != null && this.gridPanel != null) {
            this.gridPanel.setVisibility(gridShownStatus ? View.VISIBLE : View.GONE);
            this.gridControl.setSelected(gridShownStatus);
        }
    }

    /**
     * Rereads the camera's parameters, so it must run after openCamera. The flash button is
     * enabled only when both off and torch are supported, and parameters are written only when the
     * mode actually changes.
     */
    private void updateFlashControl(boolean flashOn) {
        if (this.flashControl != null) {
            this.cameraParameters = this.camera.getParameters();
            List<String> supportedFlashModes = this.cameraParameters.getSupportedFlashModes();
            if (AppUtil.containsItem("off", supportedFlashModes) && AppUtil.containsItem("torch", supportedFlashModes)) {
                String flashMode = flashOn ? "torch" : "off";
                this.flashControl.setEnabled(true);
                if (!flashMode.equals(this.cameraParameters.getFlashMode())) {
                    this.cameraParameters.setFlashMode(flashMode);
                    this.camera.setParameters(this.cameraParameters);
                }
                this.flashControl.setSelected(flashOn);
            } else {
                this.flashControl.setEnabled(false);
            }
        }
    }

    /**
     * Static entry point so helpers holding only an activity reference can enable the switch.
     */
    static void enableSwitch(CameraActivity activity) {
        activity.setSwitchEnabled(true);
    }

    /**
     * With fewer than two cameras the switch stays disabled, whatever is passed in.
     */
    final void setSwitchEnabled(boolean enabled) {
        if (CameraManager.getInstance().getNumberOfCameras() < 2) {
            this.switchControl.setEnabled(false);
        } else {
            this.switchControl.setEnabled(enabled);
        }
    }

    /**
     * Runs from message 8. It closes the current camera and surface, toggles the id with (id + 1)
     * % 2 (0 becomes 1, 1 becomes 0), and reruns onResume's setup chain. The surface is added
     * visible (0), and the focus manager is told directly that the preview started. The finally
     * block clears switchingCamera even if setup throws.
     */
    public final void switchCamera() {
        if (!this.paused) {
            try {
                closeCamera();
                removeCameraSurface();
                this.cameraId = (this.cameraId + 1) % 2;
                openCamera();
                readRotation();
                selectProfile();
                computePreviewSize();
                layoutPreview();
                updateControls();
                setupFocusManager();
                configureParameters();
                saveAutoFocusSupport();
                addCameraSurface(0);
                updatePreviewOverlay();
                configureRenderer();
                this.musicPaused = false;
                this.mFocusManager.onPreviewStarted();
            } finally {
                this.switchingCamera = false;
            }
            AppLog.debugWithTag(TAG, "switch button switch : " + this.switchingCamera);
        }
    }

    /**
     * Runs at most one batch at a time. The flag is set before the null check, and
     * clearBatchConverting is what reopens the gate. The worker runs inside a LoadingDialog that
     * cannot be cancelled.
     */
    private void convertClipsToVideo(List<CircleProgressWheelButton.Clip> clips, int width, int height) {
        if (!this.batchConverting) {
            this.batchConverting = true;
            if (clips != null) {
                AppLog.debugWithTag(TAG, "batchImage2Video");
                FFmpegWorker fFmpegWorker = FFmpegWorker.createBatchImage2Video(clips, width, height, this.fromLine);
                fFmpegWorker.setListener(this.batchListener);
                DialogTask loadingDialog = new LoadingDialog(this, this, fFmpegWorker);
                loadingDialog.preventCancel();
                loadingDialog.execute(new Void[0]);
            }
        }
    }

    /**
     * In TOUCHFOCUS mode, with the manager's mode supported, focus and metering areas are set up
     * and applied. Otherwise the fallback mode is used. With no fallback, it returns without
     * touching the camera.
     */
    private void applyFocusMode() {
        this.cameraParameters = this.camera.getParameters();
        if (AppUtil.containsItem(this.mFocusManager.getFocusMode(), this.cameraParameters.getSupportedFocusModes()) && this.focusSetting.equals(RecordSettingActivity.FocusMode.TOUCHFOCUS)) {
            this.mFocusManager.initializeFocusAreas();
            this.cameraParameters.setFocusMode(this.mFocusManager.getFocusMode());
            if (this.mFocusManager.isFocusAreaSupported()) {
                this.cameraParameters.setFocusAreas(this.mFocusManager.getFocusAreas());
            }
            if (this.mFocusManager.isMeteringAreaSupported()) {
                this.cameraParameters.setMeteringAreas(this.mFocusManager.getMeteringAreas());
            }
        } else if (this.mFocusManager.getFallbackFocusMode() != null) {
            this.cameraParameters.setFocusMode(this.mFocusManager.getFallbackFocusMode());
        } else {
            return;
        }
        this.camera.setParameters(this.cameraParameters);
    }

    /**
     * Creates the FocusManager once, mirrored for a front camera (facing 1). Later calls update
     * the mirror, parameters and display orientation for the newly opened camera. The crosshair
     * overlay is also created only once.
     */
    private void setupFocusManager() {
        boolean mirror = true;
        if (this.mFocusManager == null) {
            if (this.mFocusManager != null) {
                this.mFocusManager.removeMessages();
            } else {
                if (CameraManager.getInstance().getCameraInfos()[this.cameraId].facing != 1) {
                    mirror = false;
                }
                String[] defaultFocusModes = getResources().getStringArray(R.array.pref_camera_focusmode_default_array);
                this.mFocusManager = new FocusManager(defaultFocusModes, this.cameraParameters, this, mirror, getMainLooper());
            }
        } else {
            if (CameraManager.getInstance().getCameraInfos()[this.cameraId].facing != 1) {
                mirror = false;
            }
            this.mFocusManager.setMirror(mirror);
            this.mFocusManager.setParameters(this.cameraParameters);
            this.mFocusManager.setDisplayOrientation(this.displayOrientation);
        }
        if (this.mFocusOverlay == null) {
            this.mFocusOverlay = new CrosshairOverlay(this);
        }
    }

    /**
     * Attaches the crosshair to the overlay and the manager on every resume and switch, then
     * raises the overlay above the camera surface that was just added.
     */
    private void updatePreviewOverlay() {
        if (this.mFocusOverlay != null) {
            this.renderOverlay.addOverlay(this.mFocusOverlay);
            this.mFocusManager.setFocusIndicator(this.mFocusOverlay);
        }
        this.renderOverlay.bringToFront();
        this.renderOverlay.requestLayout();
    }

    /**
     * Returns false while paused, with no camera, during a switch, when the camera supports
     * neither focus nor metering areas, or when the setting is AUTOFOCUS. Otherwise it remembers
     * the tap for startVideoRecording and passes it to the focus manager, measured against the
     * preview box size.
     */
    private boolean handleTapFocus(int x, int y) {
        boolean handled = false;
        if (!this.paused && this.camera != null && !this.switchingCamera) {
            if (!this.mFocusManager.isFocusAreaSupported() && !this.mFocusManager.isMeteringAreaSupported()
                    || RecordSettingActivity.FocusMode.AUTOFOCUS.equals(this.focusSetting)) {
                AppLog.debugWithTag(TAG, "focus 2 return false");
            } else {
                this.mFocusManager.setPreviewSize(this.previewRatio.getWidth(), this.previewRatio.getHeight());
                this.focusTapX = x;
                this.focusTapY = y;
                AppLog.debugWithTag(TAG, "focus manager singletapup");
                handled = this.mFocusManager.onSingleTapUp(x, y);
            }
        } else {
            AppLog.debugWithTag(TAG, "focus 1 return false");
        }
        return handled;
    }

    /**
     * Called by the FocusManager; the result comes back through AutoFocusListener.
     */
    @Override
    public final void autoFocus() {
        this.camera.autoFocus(this.autoFocusCallback);
    }

    @Override
    public final void cancelAutoFocus() {
        if (this.camera != null) {
            this.camera.cancelAutoFocus();
        }
    }

    /**
     * FocusManager callback that reapplies focus mode and areas to the camera.
     */
    @Override
    public final void setFocusParameters() {
        applyFocusMode();
    }

    /**
     * Clears the surface-visibility, setting-panel, camera-switch and progress messages. Message 6
     * (shutter enable) is left queued.
     */
    private void removeAllMessages() {
        this.handler.removeMessages(3);
        this.handler.removeMessages(7);
        this.handler.removeMessages(8);
        this.handler.removeMessages(11);
        this.handler.removeCallbacks(null);
    }

    /**
     * Rebuilds the wheel from the saved clip history. A history whose version differs from this
     * app's and is below 15 is ignored. For example, app 20 with history 12 returns, and history
     * 17 loads. Only files that still exist are added, each with its FFmpeg duration. When clips
     * are restored, recover=true converts at once; otherwise the recovery panel appears unless
     * state was restored.
     */
    public final void recoverClips(boolean recover) {
        PackageManager packageManager = getPackageManager();
        PackageInfo pi;
        try {
            pi = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            pi = null;
        }
        int versionCode = pi == null ? 0 : pi.versionCode;
        RecordClipHistory recordClipHistory = ClipHistoryStore.loadHistory(this, this.fromLine);
        boolean success;
        if (recordClipHistory != null) {
            if (versionCode != recordClipHistory.getVersion() && recordClipHistory.getVersion() < 15) {
                return;
            }
            List<RecordClipFile> clips = recordClipHistory.getFiles();
            if (clips != null && clips.size() > 0) {
                AppLog.debugWithTag(TAG, "wheel recovery file num is " + clips.size());
                for (RecordClipFile clipfile : clips) {
                    File file = new File(clipfile.getPath());
                    if (file.exists()) {
                        int duration = (int) FFmpegUtils.getDuration(file.getAbsolutePath());
                        this.currentVideoPath = file.getAbsolutePath();
                        this.shutterButton.addClip(clipfile);
                        this.recordTotalTime = duration + this.recordTotalTime;
                        this.shutterButton.updateRecordTime(this.recordTotalTime);
                        this.shutterButton.finishClip();
                        AppLog.debugWithTag(TAG, "trash button trace -- > recovery : finishClip !!! ");
                    }
                }
                success = this.shutterButton.getClips() != null && this.shutterButton.getClips().size() > 0;
                // The same 30 000 ms cap as live recording, and next is disabled below 4000 ms of
                // footage.
                if (this.recordTotalTime >= 30000L) {
                    this.shutterButton.setEnabled(false);
                    this.shutterButton.setHovered(false);
                }
                AppLog.debugWithTag(TAG, "nextbutton trace -- > recovery2 !!! ");
                if (this.recordTotalTime < 4000L) {
                    this.nextControl.setEnabled(false);
                }
                if (this.recordTotalTime > 0L) {
                    this.trashControl.setVisibility(View.VISIBLE);
                    this.trashControl.setSelected(false);
                    this.nextControl.setVisibility(View.VISIBLE);
                } else {
                    this.trashControl.setVisibility(View.GONE);
                    this.trashControl.setSelected(false);
                    this.nextControl.setVisibility(View.GONE);
                }
                if (this.shutterButton.getClips() != null && this.shutterButton.getClips().size() > 0) {
                    this.shutterButton.setDrawMotion(true);
                    if (recover) {
                        this.recoverProcessing = true;
                        finishAndConvert();
                    } else if (this.shutterButton.getClips() != null && this.shutterButton.getClips().size() > 0) {
                        AppLog.debugWithTag(TAG, "history trace -- > getClipHistory : clip count = " + this.shutterButton.getClips().size());
                        if (!this.restoredFromState) {
                            this.recoveryPanel.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                success = false;
            }
        } else {
            success = false;
        }
        AppLog.debugWithTag(TAG, "recover trace -- > recovery : isRecovered = " + success);
    }

    /**
     * Run for message 7; it swaps the control and preview panels for the setting panel.
     */
    static void showSettingPanel(CameraActivity activity) {
        activity.controlPanel.setVisibility(View.GONE);
        activity.previewPanel.setVisibility(View.GONE);
        activity.settingPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Called when frames start arriving. This is what lets handleShutter accept presses.
     */
    @Override
    public final void onPreviewStarted() {
        this.previewReady = true;
        this.mFocusManager.onPreviewStarted();
    }

    /**
     * Passes autofocus results to the FocusManager unless the activity is paused; exceptions from
     * the manager are ignored.
     */
    private final class AutoFocusListener implements Camera.AutoFocusCallback {
        private AutoFocusListener() {
        }

        @Override
        public final void onAutoFocus(boolean focused, Camera camera) {
            if (!CameraActivity.this.paused) {
                AppLog.debugWithTag(CameraActivity.TAG, "focus enter into onautofocus");
                try {
                    CameraActivity.this.mFocusManager.onAutoFocus(focused);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Holds the activity weakly, so queued messages do not keep a destroyed activity alive and are
     * dropped once it is collected. Codes: 3 shows the camera surface, 6 enables the shutter, 7
     * shows the setting panel, 8 switches camera, 11 advances progress.
     */
    private static final class ActivityHandler extends Handler {
        WeakReference<CameraActivity> activityRef;

        ActivityHandler(CameraActivity cameraActivity) {
            activityRef = new WeakReference<>(cameraActivity);
        }

        @Override
        public final void handleMessage(Message message) {
            AppLog.debugWithTag(CameraActivity.TAG, "Handler CurrentThread: " + Thread.currentThread().getId());
            CameraActivity cameraActivity = activityRef.get();
            if (cameraActivity != null) {
                switch (message.what) {
                    case 3:
                        try {
                            cameraActivity.cameraSurface.setVisibility(View.VISIBLE);
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                        break;
                    case 6:
                        AppLog.debugWithTag(CameraActivity.TAG, "shutter button recv msg enabled");
                        cameraActivity.shutterButton.setEnabled(true);
                        break;
                    case 7:
                        CameraActivity.showSettingPanel(cameraActivity);
                        break;
                    case 8:
                        cameraActivity.switchCamera();
                        break;
                    case 11:
                        cameraActivity.updateProgress(UpdateType.PROGRESSBAR);
                        break;
                    default:
                        AppLog.debugWithTag(CameraActivity.TAG, "Unhandled message: " + message.what);
                        break;
                }
            }
        }
    }

    /**
     * Passes known orientation angles to setOrientation and records the last one. It is built with
     * a null context, so the activity field must be assigned before events arrive.
     */
    private final class OrientationListener extends OrientationEventListener {
        CameraActivity activity;

        @Override
        public final void onOrientationChanged(int orientation) {
            if (orientation != -1) {
                activity.lastOrientation = orientation;
                activity.setOrientation(orientation);
            }
        }

        protected OrientationListener() {
            super(null);
        }
    }

    /**
     * Consumes every touch so the view it is attached to blocks input to views beneath it.
     */
    private final class NoOpTouchListener implements View.OnTouchListener {
        private NoOpTouchListener() {
        }

        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            return true;
        }
    }

    private final class ShutterClickListener implements View.OnClickListener {
        private ShutterClickListener() {
        }

        @Override
        public final void onClick(View view) {
            CameraActivity.this.onClickShutter(view);
        }
    }

    /**
     * Press-and-hold control. Down on an enabled shutter posts longPressRunnable after the system
     * long-press timeout, and up cancels it. If a long press happened and recording is running,
     * the clip is stopped once it has lasted 1200 ms since downTime. For example, an interval of
     * 800 schedules ShutterRetryRunnable 400 ms later. Returning false lets the view's own click
     * handling run too.
     */
    final class ShutterTouchListener implements View.OnTouchListener {
        final CameraActivity activity = CameraActivity.this;
        long downTime;
        boolean pressed = false;
        private Runnable longPressRunnable = new ShutterRunnable(this);

        private ShutterTouchListener() {
        }

        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A down on a disabled shutter is consumed and does nothing else.
                    if (view.isEnabled()) {
                        AppLog.debugWithTag(CameraActivity.TAG, "shutter touch action down");
                        pressed = true;
                        CameraActivity.this.longPressed = false;
                        view.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                        break;
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    AppLog.debugWithTag(CameraActivity.TAG, "shutter touch action up");
                    if (pressed) {
                        AppLog.debugWithTag(CameraActivity.TAG, "shutter touch valid action up");
                        CameraActivity.this.shutterButton.removeCallbacks(longPressRunnable);
                        if (CameraActivity.this.longPressed) {
                            long interval = SystemClock.uptimeMillis() - downTime;
                            AppLog.debugWithTag(CameraActivity.TAG, "shutter touch action up interval " + interval);
                            if (CameraActivity.this.recording) {
                                if (interval >= 1200L) {
                                    CameraActivity.this.onClickShutter(CameraActivity.this.shutterButton);
                                } else {
                                    CameraActivity.this.shutterButton.postDelayed(new ShutterRetryRunnable(this), 1200L - interval);
                                }
                            }
                        }
                    }
                    pressed = false;
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * PROGRESSBAR and ALL both drive the wheel in updateProgress; TIMETEXT causes no update there.
     */
    public enum UpdateType {
        TIMETEXT,
        PROGRESSBAR,
        ALL
    }

    /**
     * A long press on trash, when not recording, selects it if needed and asks about discarding
     * through showExitDialog. The long click is always consumed.
     */
    private final class TrashLongClickListener implements View.OnLongClickListener {
        private TrashLongClickListener() {
        }

        @Override
        public final boolean onLongClick(View view) {
            if (!CameraActivity.this.recording) {
                if (view.isSelected()) {
                    CameraActivity.this.showExitDialog();
                } else {
                    view.setSelected(true);
                    CameraActivity.this.showExitDialog();
                }
            }
            return true;
        }
    }
}
