/*
 * Runs the screen where a recorded video gets a colour filter, an optional motion-text title and a
 * background track, previews the result, and hands the choices to VideoProcessService for
 * encoding. onCreate lays out the panels, builds the three choice lists and starts a clip-merge
 * task. Each onResume adds a fresh TextureView, and the renderer, video player and BGM player are
 * built from it; onPause tears all of them down again. While `processing` is true, service
 * broadcasts drive a progress layer. On success the screen moves on to sharing or back to the
 * camera, through `pendingShare` when it is not resumed. The listener, receiver and handler
 * classes it creates call back in through the package-level static helpers, which take the
 * activity as their first argument.
 */
package com.linecorp.linesnapmovie.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.linecorp.linesnapmovie.adapter.ThemeFilterGridAdapter;
import com.linecorp.linesnapmovie.adapter.ThemeFilterIconGridAdapter;
import com.linecorp.linesnapmovie.adapter.ThemeFilterInsertGridAdapter;
import com.linecorp.linesnapmovie.model.ClipModel;
import com.linecorp.linesnapmovie.model.FilterItem;
import com.linecorp.linesnapmovie.model.InsertFilterItem;
import com.linecorp.linesnapmovie.model.RecordModel;
import com.linecorp.linesnapmovie.model.SoundFilterItem;
import com.linecorp.linesnapmovie.opengl.filter.FilterFactory;
import com.linecorp.linesnapmovie.opengl.filter.FilterFactory.FilterType;
import com.linecorp.linesnapmovie.opengl.filter.FilterRenderer;
import com.linecorp.linesnapmovie.opengl.merge.ClipMergeTask;
import com.linecorp.linesnapmovie.opengl.motiontext.MotionTextFactory;
import com.linecorp.linesnapmovie.opengl.motiontext.MotionTextFactory.MotionTextType;
import com.linecorp.linesnapmovie.opengl.recorder.BaseRecorderTask;
import com.linecorp.linesnapmovie.opengl.render.TextureSurfaceRenderer.GlStateListener;
import com.linecorp.linesnapmovie.opengl.render.VideoThemeRender;
import com.linecorp.linesnapmovie.service.VideoProcessService;
import com.linecorp.linesnapmovie.share.RecordStorage;
import com.linecorp.linesnapmovie.view.CircularImageProgressBar;
import com.linecorp.linesnapmovie.view.CircularImageView;
import com.linecorp.linesnapmovie.view.HorizontalListView;
import com.linecorp.snapmovie.R;

import jp.quatenex.app.util.AppEnvironment;
import jp.quatenex.app.util.AppLog;
import jp.quatenex.library.android.core.common.util.DimensionUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ThemeEditActivity extends Activity {

    private static final String TAG = "ThemeEditActivity";
    /**
     * Created and acquired in onResume and released in onPause, so the screen stays bright only
     * while the activity is in the foreground.
     */
    private PowerManager.WakeLock wakeLock = null;
    private TextureView textureView;
    /**
     * Plays the current clip, or the merged file once one exists, into the renderer's video
     * texture. It is rebuilt on every playNextVideo call and released in onPause.
     */
    MediaPlayer videoPlayer;
    /**
     * Looping player for the chosen background track, read from the app assets. It is null
     * whenever no track with a path is selected or the activity is paused.
     */
    MediaPlayer bgmPlayer;
    /**
     * Preview renderer bound to the TextureView's surface. It is null until startRender runs and
     * again after onPause, and startPlaying uses that null to decide whether to create one.
     */
    VideoThemeRender renderer;
    /**
     * Size handed to the VideoThemeRender constructor in startRender.
     */
    int renderWidth;
    int renderHeight;

    Button goBackButton = null;
    TextView goEditButton = null;
    private Button filterButton = null;
    private Button bgmButton = null;
    private Button textButton = null;
    Button originalButton = null;

    HorizontalListView filterGrid = null;
    HorizontalListView motionTextGrid = null;
    HorizontalListView bgmGrid = null;

    ThemeFilterGridAdapter filterAdapter = null;
    ThemeFilterInsertGridAdapter motionTextAdapter = null;
    ThemeFilterIconGridAdapter bgmAdapter = null;

    ArrayList<FilterItem> filters = null;
    ArrayList<SoundFilterItem> bgms = null;
    ArrayList<InsertFilterItem> motionTexts = null; // 插入文字模板

    /**
     * The three choice grids; showExclusiveViews keeps at most one of them visible at a time.
     */
    private ArrayList<View> exclusiveViews = null;

    /**
     * Cleared in onPause. hideVideoProcessingLayer reads it on failure to choose between
     * restarting playback and rebuilding the video view.
     */
    boolean playOnResume = false;

    SoundFilterItem currentBgm = null;
    InsertFilterItem currentMotionText = null;
    /**
     * Template picked in the grid but not yet applied; finishTextEdit promotes it to
     * currentMotionText only when the typed text is not blank.
     */
    InsertFilterItem pendingMotionText = null;
    FilterItem currentFilter = null;

    private View textEditLayer = null;
    EditText textEditor = null;
    TextView wordCountText = null;
    ImageButton finishTextButton = null;

    View bottomPanelNormal = null;
    View bottomPanelEncoding = null;
    private CircularImageView selectedFilterIcon = null;
    private CircularImageView selectedBgmIcon = null;
    private CircularImageView selectedMotionTextIcon = null;
    private TextView selectedFilterName = null;
    private TextView selectedBgmName = null;
    private TextView selectedMotionTextName = null;
    
    TextView encodingTip = null;

    /**
     * Committed title text used by the renderer, by the encode request and by saved state;
     * pendingText below is the candidate that finishTextEdit commits.
     */
    String textContent = null;
    String pendingText = null;

    /**
     * current toggle button
     */
    private int selectedButtonId = 0;

    private RelativeLayout videoContainer = null;

    /**
     * True from the moment an encode is requested or recovered until the service reports an
     * outcome. While it holds, playback is not started and back asks whether to stop encoding.
     */
    boolean processing = false;

    RecordModel recordModel = null;
    List<ClipModel> clips = null;

    /**
     * Mirrors whether the activity sits between onResume and onPause, so that a finished encode
     * can defer navigation until the screen is visible.
     */
    boolean resumed = false;

    View processingLayer = null;
    CircularImageProgressBar progressBar = null;
    TextView progressText = null;
    TextView progressTip = null;
    Button openTextEditButton = null;
    View progressContent = null;
    View errorContent = null;
    private Button retryButton = null;
    View go2LineContainer = null;
    private Button go2LineButton = null;
    /**
     * Set while a phone call is off-hook; every volume path checks it first and forces silence.
     */
    private boolean callMuted = false;
    public Uri resultUri = null;
    private int bottomListId = -1;
    
    /**
     * Read from the key_from_line extra. It decides whether success returns to CameraActivity with
     * a result or opens ShareActivity, and whether go2LineContainer is shown.
     */
    boolean fromLine = false;
    
    ImageView snapImage = null;
    private PhoneStateBroadCastReceiver phoneStateReceiver = null;
    /**
     * Set only when a RecordModel arrived with the intent; returnToCamera then reopens
     * CameraActivity instead of just finishing.
     */
    boolean cameraAvailable = false;

    /**
     * Set when encoding succeeds while paused; onResume then calls goNext instead of rebuilding
     * the preview, and startRender refuses to start.
     */
    boolean pendingShare = false;

    private int layoutType = 0; // 0 -- 旧尺寸 / 1 -- 3.5dpi屏尺寸 / 2 -- 2.3dpi 屏

    /**
     * Path of the single file produced by the merge task. Once it is set, playNextVideo plays it
     * instead of the individual clips, and goEdit stores it in the RecordModel.
     */
    String mergedPath = null;

    /**
     * Merge task started in onCreate and cancelled in onStop. It holds the activity only weakly.
     */
    private MergedPathListener clipLoader = null;
    // 滚动手势
    GestureDetector gestureDetector = null;

    /**
     * Whether the clips' own audio is heard. It also picks the BGM level: 0.5 when mixed with the
     * original sound, 1.0 when the original sound is off.
     */
    boolean soundOn = true;

    /**
     * Passed unchanged to the stop-encoding dialog's listener when back is pressed during an
     * encode.
     */
    int encodingState = -1;

    private Bitmap thumbnail = null;
    /**
     * Index into clips of the clip now playing; startPlaying resets it to -1 so the next
     * playNextVideo starts at 0.
     */
    int currentClipIndex = -1;

    private ClipModel currentClip = null;

    /**
     * Frame size of the first clip, captured when clip 0 starts playing and sent as the output
     * size in goEdit.
     */
    int targetFrameWidth = 0;
    int targetFrameHeight = 0;

    /**
     * Sum of the durations of the separately played clips so far. When the merged file first
     * becomes the source, playback seeks to this offset so the preview continues from the same
     * point.
     */
    private int totalDuration = 0;
    /**
     * Counts how many times the merged file has been opened; only the first opening seeks to
     * totalDuration, and later loops start from the beginning.
     */
    private int mergedCount = 0;

    /**
     * Listener objects are built once per activity, each given the activity itself, and are shared
     * by every view or renderer instance they are attached to.
     */
    private TextureView.SurfaceTextureListener surfaceListener = new ThemeEditSurfaceListener(this);

    private Button.OnClickListener clickListener = new ThemeEditButtonClickListener(this);

    private GlStateListener renderCallback = new ThemeEditRenderStateListener(this);


    @SuppressLint("HandlerLeak")
    Handler handler = new ThemeEditHandler(this);

    String filePath = null;

    /**
     * Receives progress, finish, busy, cancel and error broadcasts; it is registered on the first
     * onResume and unregistered only in onDestroy, so it keeps listening while paused.
     */
    private BroadcastReceiver processReceiver = null;
    /**
     * Registered only when the activity is recreated to recover an encode already running in the
     * service.
     */
    private BroadcastReceiver recoverReceiver = null;

    /**
     * Static helpers like this one let the separate listener classes change activity state without
     * direct field access.
     */
    static void clearProcessing(ThemeEditActivity activity) {
        activity.processing = false;
    }

    static void markCameraAvailable(ThemeEditActivity activity) {
        activity.cameraAvailable = true;
    }

    /**
     * Order matters here: handleIntent may finish at once for a share request, and setupPanels
     * must run before initViews because initViews reads the layoutType it sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Volume keys adjust the music stream, which both preview players use.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AppLog.trace(TAG, "render state trace -- > onCreate : method enter !!!");
        // Keeps the screen on for the whole window, in addition to the wake lock taken in
        // onResume.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_theme_edit);

        handleIntent(getIntent(), true);

        Intent intent = getIntent();

        recordModel = intent.getParcelableExtra("extraRecordModel");
        fromLine = intent.getBooleanExtra("key_from_line", false);
        if (recordModel != null) {
            clips = recordModel.getClips();
            // opened from the camera screen, which stays below
            markCameraAvailable(this);
        }

        setupPanels();

        initViews();

        // Recordings shorter than 10000 ms get the alternative text-button background; switchPanel
        // also refuses to open the motion-text grid for them.
        if (recordModel != null && recordModel.getDuration() < 10000L) {
            textButton.setBackgroundResource(R.drawable.btn_theme_text_bg_2);
        } else {
            textButton.setBackgroundResource(R.drawable.btn_theme_text_bg);
        }

        // The first clip's mini thumbnail is cut down to 480x480, with the source bitmap recycled,
        // and shown on the encoding screen as its still image.
        if (null != clips && clips.size() > 0) {
            ClipModel first = clips.get(0);
            thumbnail = ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(first.getPath(),
                    android.provider.MediaStore.Images.Thumbnails.MINI_KIND), 480, 480, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            if (null != snapImage) {
                snapImage.setImageBitmap(thumbnail);
            }
        }

        Intent intent2 = getIntent();
        if (null != intent2) {
            // A value of 1 means the process was recreated while the service was still encoding,
            // so the screen re-enters the processing state and subscribes to state broadcasts.
            int isRecovery = intent2.getIntExtra("recover_processing", 0);
            if (1 == isRecovery) {
                processing = true;
            }
            if (processing) {
                if (null == recoverReceiver) {
                    recoverReceiver = new ThemeEditProcessStateReceiver(this);
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.linecorp.snapmovie.action.VIDEO_PROCESS_STATE");
                    registerReceiver(recoverReceiver, filter);
                }
                // Asks the service with action code 3 instead of the 1 used by goEdit; the
                // service's answer arrives through recoverReceiver.
                Intent i = new Intent();
                i.setClass(this, VideoProcessService.class);
                i.putExtra("key_video_deco_action", 3);
                startService(i);
            }
        }

        // Merging runs in the background; playback starts on the individual clips and switches
        // over once onMerged supplies a path.
        clipLoader = new MergedPathListener(this, clips);
        clipLoader.execute();

    }
    

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics calls are skipped in development environments; onStop makes the matching call.
        if (!AppEnvironment.isDevelopment(this)) {
            com.google.analytics.tracking.android.m.a((Context) this).a(this);
        }
        AppLog.debug("onStart : " + getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        // Stops the merge task when the screen is no longer visible; it is not restarted on a
        // later onStart.
        if (clipLoader != null)
            clipLoader.cancel();
        super.onStop();
        if (!AppEnvironment.isDevelopment(this)) {
            com.google.analytics.tracking.android.m.a((Context) this).a();
        }
        AppLog.debug("onStop : " + getClass().getSimpleName());
    }

    /**
     * Re-acquires the resources onPause released, then picks one of three states: the processing
     * layer, a deferred navigation, or a new preview surface.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppLog.trace(TAG, "render state trace -- > onResume : method enter !!!");
        resumed = true;

        // The null check keeps to one lock per resume, because onPause releases it and sets it
        // back to null.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, ThemeEditActivity.class.getSimpleName());
            wakeLock.acquire();
        }

        // Registered only once per activity instance, since onPause leaves it registered so encode
        // progress is tracked while the screen is hidden.
        if (null == processReceiver) {
            processReceiver = new ThemeEditVideoProgressReceiver(this);
            IntentFilter processFilter = new IntentFilter();
            processFilter.addAction("com.linecorp.snapmovie.action.VIDEO_PROCESS_PROGRESS");
            processFilter.addAction("com.linecorp.snapmovie.action.VIDEO_PREPARE_PROGRESS");
            processFilter.addAction("com.linecorp.snapmovie.action.VIDEO_PROCESS_FINISH");
            processFilter.addAction("com.linecorp.snapmovie.action.VIDEO_PROCESS_BUSY");
            processFilter.addAction("com.linecorp.snapmovie.action.VIDEO_PROCESS_CANCELLED");
            processFilter.addAction("com.linecorp.snapmovie.action.VIDEO_PROCESS_ERROR");
            registerReceiver(processReceiver, processFilter);
        }

        // Registration is wrapped so that a failure to listen for phone state never stops the
        // screen from resuming.
        try {
            if (null == phoneStateReceiver) {
                phoneStateReceiver = new PhoneStateBroadCastReceiver();
                IntentFilter i = new IntentFilter();
                i.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
                i.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
                registerReceiver(phoneStateReceiver, i);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (processing) {
            if (processingLayer.getVisibility() != View.VISIBLE) {
                showProcessing();
            }
        } else if (pendingShare) {
            goNext();
        } else {
            // A new TextureView is needed because onPause removed the old one with its surface.
            addVideoView();
            AppLog.trace(TAG,
                    "display trace -- > onResume : videoContainer.params.height = " + ((RelativeLayout.LayoutParams) findViewById(R.id.theme_edit_video_container).getLayoutParams()).height);
        }
    }

    /**
     * A share request (extra share == 1) goes straight to ShareActivity. The extra file path is
     * taken only when filePath is still empty, and finishOnShare is true only from onCreate.
     */
    private void handleIntent(Intent intent, boolean finishOnShare) {
        if (intent.hasExtra("share") && intent.getIntExtra("share", 0) == 1) {
            if (TextUtils.isEmpty(filePath)) {
                filePath = intent.getStringExtra("extra_file_path");
            }
            goShare();
            if (finishOnShare) {
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent, false);
    }

    /**
     * Tears down everything tied to the surface so that onResume can rebuild it. Players and the
     * renderer are released and set to null, so later null checks treat them as absent.
     */
    @Override
    protected void onPause() {
        AppLog.trace(TAG, "render state trace -- > onPause : method enter !!!");
        resumed = false;
        if (null != videoPlayer) {
            videoPlayer.release();
            videoPlayer = null;
        }
        if (null != bgmPlayer) {
            bgmPlayer.release();
            bgmPlayer = null;
        }
        if (null != renderer) {
            renderer.stop();
            renderer = null;
        }
        playOnResume = false;
        // Detaching the listener before removing the view keeps callbacks from the old surface
        // away from the activity.
        if (null != textureView) {
            textureView.setSurfaceTextureListener(null);
        }
        videoContainer.removeAllViews();

        // The text editor is closed so that the keyboard is not left open over a paused screen.
        if (textEditLayer.getVisibility() == View.VISIBLE) {
            toggleTextEdit();
        }

        try {
            if (null != phoneStateReceiver) {
                unregisterReceiver(phoneStateReceiver);
                phoneStateReceiver = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        resumed = false;
        if (null != wakeLock) {
            wakeLock.release();
            wakeLock = null;
        }
        super.onPause();
    }

    /**
     * With the text editor open, back only closes it and restarts playback without reapplying the
     * motion text; otherwise it takes the same path as the top-bar return button.
     */
    @Override
    public void onBackPressed() {
        if (textEditLayer.getVisibility() == View.VISIBLE) {
            hideTextEdit();
            startPlaying(false);
        } else {
            onGoEdit();
        }
    }

    /**
     * Receivers registered in onResume or onCreate that outlive onPause are unregistered here.
     */
    @Override
    protected void onDestroy() {
        AppLog.trace(TAG, "render state trace -- > onDestroy : method enter !!!");
        if (null != processReceiver) {
            unregisterReceiver(processReceiver);
        }
        processReceiver = null;
        unregisterRecoverReceiver();

        super.onDestroy();
    }

    /**
     * Replaces whatever sits in the container with a new full-size TextureView, wired to
     * surfaceListener, on which the preview is drawn.
     */
    final void addVideoView() {
        if (null != videoContainer) {
            videoContainer.removeAllViews();
            textureView = new TextureView(this);
            textureView.setSurfaceTextureListener(surfaceListener);
            videoContainer.addView(textureView, -1, -1);
        }
    }

    /**
     * Resets the progress layer to 0 % with the prepare message, blocks input on it, and swaps the
     * bottom panel for a summary of the chosen filter, BGM and motion text.
     */
    final void showProcessing() {
        progressBar.setProgress(0F);
        progressText.setVisibility(View.GONE);
        progressTip.setText(R.string.message_save_state_prepare);
        progressTip.setVisibility(View.VISIBLE);
        progressBar.setErrorSatate(false);
        progressText.setText(String.valueOf(0) + "%");
        // The still image is kept hidden until updateEncodingProgress delivers a frame; the
        // thumbnail is only preloaded into it.
        snapImage.setVisibility(View.GONE);
        snapImage.setImageResource(0);

        if (null != thumbnail) {
            snapImage.setImageBitmap(thumbnail);
        }
        // Disabled while encoding runs; showProcessError enables it again.
        processingLayer.setEnabled(false);
        processingLayer.setVisibility(View.VISIBLE);
        if (fromLine) {
            go2LineContainer.setVisibility(View.VISIBLE);
        } else {
            go2LineContainer.setVisibility(View.GONE);
        }
        progressContent.setVisibility(View.VISIBLE);
        errorContent.setVisibility(View.GONE);

        if (null != currentBgm) {
            selectedBgmIcon.setBitmap(BitmapFactory.decodeResource(getResources(), currentBgm.getIconResId()));
            selectedBgmName.setText(currentBgm.getName());
        }
        if (null != currentFilter) {
            selectedFilterIcon.setBitmap(BitmapFactory.decodeResource(getResources(), currentFilter.getIconResId()));
            selectedFilterName.setText(currentFilter.getName());
        }
        if (null != currentMotionText) {
            selectedMotionTextIcon.setBitmap(BitmapFactory.decodeResource(getResources(), currentMotionText.getIconResId()));
            selectedMotionTextName.setText(currentMotionText.getName());
        }

        bottomPanelNormal.setVisibility(View.GONE);
        bottomPanelEncoding.setVisibility(View.VISIBLE);
        goBackButton.setVisibility(View.GONE);
        goEditButton.setVisibility(View.GONE);
        openTextEditButton.setVisibility(View.GONE);
        originalButton.setVisibility(View.GONE);
        hideTextEdit();
    }

    /** The job is done: the ring and its percentage give way to the finished state. */
    final void hideProgress() {
        progressContent.setVisibility(View.GONE);
    }

    /**
     * Switches the processing layer to its error content. When 200 MB or less is free, the storage
     * dialog is shown as well.
     */
    static void showProcessError(ThemeEditActivity activity) {
        if (!hasEnoughStorage()) {
            activity.showStorageDialog();
        }
        activity.processingLayer.setEnabled(true);
        activity.processingLayer.setVisibility(View.VISIBLE);
        activity.progressBar.setErrorSatate(true);
        activity.snapImage.setImageResource(0);
        if (activity.fromLine) {
            activity.go2LineContainer.setVisibility(View.VISIBLE);
        } else {
            activity.go2LineContainer.setVisibility(View.GONE);
        }
        activity.progressContent.setVisibility(View.GONE);
        activity.errorContent.setVisibility(View.VISIBLE);
        activity.hideTextEdit();
        activity.goBackButton.setVisibility(View.GONE);
        activity.goEditButton.setVisibility(View.GONE);
        activity.openTextEditButton.setVisibility(View.GONE);
        activity.originalButton.setVisibility(View.GONE);
    }

    /**
     * Called when the service reports an outcome. Either way the normal controls come back and
     * `processing` is cleared. Success stores the result URI and navigates now or on the next
     * resume; failure resumes the preview.
     */
    static void hideVideoProcessingLayer(ThemeEditActivity activity, boolean success, String uri) {
        AppLog.trace(TAG, "VPS trace -- > hideVideoProcessingLayer : method enter !!!");
        AppLog.trace(TAG, "cancel trace -- > hideVideoProcessingLayer :    ");
        activity.processingLayer.setVisibility(View.GONE);
        activity.bottomPanelNormal.setVisibility(View.VISIBLE);
        activity.bottomPanelEncoding.setVisibility(View.GONE);
        activity.goBackButton.setVisibility(View.VISIBLE);
        activity.goEditButton.setVisibility(View.VISIBLE);
        if (success) {
            activity.processing = false;
            // A parse failure is logged, and resultUri keeps its previous value.
            try {
                activity.resultUri = Uri.parse(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!activity.resumed) {
                // the next screen is opened from onResume
                activity.pendingShare = true;
            } else {
                activity.goNext();
            }
        } else {
            activity.processing = false;
            if (activity.playOnResume) {
                activity.startPlaying(false);
            } else {
                activity.addVideoView();
            }
        }
    }

    /**
     * progress is a fraction and percent is derived from it by multiplying by 100 and truncating:
     * 0.297 gives 29, so the check message stays; 0.45 gives 45 and the push message; 0.6 or more
     * gives the save message. The preparing phase always shows the check message and hides the
     * percentage.
     */
    static void updateEncodingProgress(ThemeEditActivity ref, float progress, Bitmap img, boolean isPreparing) {
        int percent = (int) (progress * 100f);
        if (progress > 100f) {
            progress = 100.0f;
        }
        if (isPreparing) {
            ref.progressTip.setText(R.string.message_save_state_prepare);
            ref.progressTip.setVisibility(View.VISIBLE);
            ref.progressText.setVisibility(View.GONE);
        } else {
            ref.progressTip.setText(R.string.message_save_state_ing);
            ref.progressTip.setVisibility(View.VISIBLE);
            ref.progressText.setVisibility(View.VISIBLE);
            ref.progressText.setText(String.valueOf(percent) + "%");
        }
        ref.progressBar.setProgress(progress);
        if (percent < 30 || isPreparing) {
            ref.encodingTip.setText(R.string.message_save_info_check);
        } else if (percent < 60) {
            ref.encodingTip.setText(R.string.message_save_info_push);
        } else {
            ref.encodingTip.setText(R.string.message_save_info_save);
        }
        
        // Frames from the encoder replace the thumbnail once they arrive.
        if (null != img) {
            ref.snapImage.setImageBitmap(img);
            ref.snapImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the saved list positions, defaulting to 0, onto lists that onCreate has already
     * rebuilt, and re-marks them in their adapters. It also restores the text and the processing
     * flag, which onResume then uses.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            if (null != filters) {
                int filterIndex = savedInstanceState.getInt("filter_index", 0);
                currentFilter = filters.get(filterIndex);
                if (filterAdapter != null) {
                    filterAdapter.setSelected(filterGrid, filterIndex);
                }
            }

            if (null != bgms) {
                int bgmIndex = savedInstanceState.getInt("bgm_index", 0);
                currentBgm = bgms.get(bgmIndex);
                if (bgmAdapter != null) {
                    bgmAdapter.setSelected(bgmGrid, bgmIndex);
                }
            }

            if (null != motionTexts) {
                int textIndex = savedInstanceState.getInt("mt_index", 0);
                currentMotionText = motionTexts.get(textIndex);
                if (motionTextAdapter != null) {
                    motionTextAdapter.setSelected(motionTextGrid, textIndex);
                }
            }

            textContent = savedInstanceState.getString("mt_content");
            processing = savedInstanceState.getBoolean("is_processing_video");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Saves list positions, not item objects, because onCreate rebuilds the lists in the same
     * fixed order.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLog.trace(TAG, "render state trace -- > onSaveInstanceState : method enter !!!");
        if (null == outState) {
            outState = new Bundle();
        }
        outState.putInt("filter_index", filters.indexOf(currentFilter));
        outState.putInt("bgm_index", bgms.indexOf(currentBgm));
        outState.putInt("mt_index", motionTexts.indexOf(currentMotionText));
        outState.putString("mt_content", textContent);
        outState.putBoolean("is_processing_video", processing);
        super.onSaveInstanceState(outState);

        // GA

        if (!AppEnvironment.isDevelopment(this)) {
            // Outside development builds, the names of the current filter, motion text and BGM are
            // passed to the analytics calls below. With names A, B and C, the combined event label
            // is "A+B+C".
            com.google.analytics.tracking.android.ad.a(this).d().a(com.google.analytics.tracking.android.ah.a.VERBOSE);

            // page tracking
            com.google.analytics.tracking.android.m.a((Context) this).a("&cd", "Edit");

            // tracking events
            // cate, action, label
            com.google.analytics.tracking.android.m.a((Context) this)
                    .a(com.google.analytics.tracking.android.ai.a("FILTER", currentFilter.getName(), "").a());
            // cate, action, label
            com.google.analytics.tracking.android.m.a((Context) this)
                    .a(com.google.analytics.tracking.android.ai.a("MOTIONTITLE", currentMotionText.getName(), "").a());
            // cate, action, label
            com.google.analytics.tracking.android.m.a((Context) this)
                    .a(com.google.analytics.tracking.android.ai.a("BGM", currentBgm.getName(), "").a());
            // cate, action, label
            com.google.analytics.tracking.android.m.a((Context) this)
                    .a(com.google.analytics.tracking.android.ai.a("MAKE_MOVIE",
                            currentFilter.getName() + "+" + currentMotionText.getName() + "+" + currentBgm.getName(), "").a());
            com.google.analytics.tracking.android.m.a((Context) this)
                    .a(com.google.analytics.tracking.android.ai.a("SAVE", "SAVED", "").a());

            com.google.analytics.tracking.android.m.a((Context) this).a("&cd", null);
        }

    }

    /**
     * Chooses one of three top-panel layouts from the screen's width/height ratio and records it
     * in layoutType. For example, 1080x1920 at density 3 is exactly 9/16 and 640 dp tall, giving
     * the standard layout (0); 480x854 at density 1.5 is about 569 dp tall, giving layout 1;
     * 768x1280 has a ratio of 0.6, giving layout 1; 800x1280 has a ratio of 0.625, giving layout
     * 2.
     */
    private void setupPanels() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        AppLog.trace(TAG, "display trace -- > setupPanels : display width = " + displayMetrics.widthPixels
                + ", height = " + displayMetrics.heightPixels + ", density = " + displayMetrics.density);
        AppLog.trace(TAG, "display trace -- > setupPanels : hasNaviBar = " + hasNavBar(this));
        RelativeLayout topPanelContainer = ((RelativeLayout) findViewById(R.id.theme_edit_top_panel_container));
        View topPanel = null;
        float aspectRadio = (float) displayMetrics.widthPixels / (float) displayMetrics.heightPixels;
        AppLog.trace(TAG, "display trace -- > setupPanels : aspectRadio = " + aspectRadio);
        if (aspectRadio <= 9F / 16F) {

            if (displayMetrics.heightPixels / displayMetrics.density < 640F) {
                AppLog.trace(TAG, "display trace -- > setupPanels : layout = theme_edit_top_panel_3_5");
                topPanel = View.inflate(this, R.layout.theme_edit_top_panel_3_5, null);
                layoutType = 1;
            } else {
                AppLog.trace(TAG, "display trace -- > setupPanels : layout = theme_edit_top_panel");
                topPanel = View.inflate(this, R.layout.theme_edit_top_panel, null);
                layoutType = 0;
            }
        } else if (aspectRadio <= 3F / 5) {
            AppLog.trace(TAG, "display trace -- > setupPanels : layout = theme_edit_top_panel_3_5");
            topPanel = View.inflate(this, R.layout.theme_edit_top_panel_3_5, null);
            layoutType = 1;
        } else if (hasNavBar(this) && aspectRadio < 61F / 100) {
            AppLog.trace(TAG, "display trace -- > setupPanels : layout = theme_edit_top_panel_3_5");
            topPanel = View.inflate(this, R.layout.theme_edit_top_panel_3_5, null);
            layoutType = 1;
        } else {
            AppLog.trace(TAG, "display trace -- > setupPanels : layout = theme_edit_top_panel_2_3");
            topPanel = View.inflate(this, R.layout.theme_edit_top_panel_2_3, null);
            layoutType = 2;
        }
        topPanelContainer.addView(topPanel, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Looks up the views, wires one shared click listener, and fills the three choice lists in a
     * fixed order whose positions the saved-state code relies on. It then sizes the video area and
     * top panel from the screen width.
     */
    private void initViews() {
        videoContainer = (RelativeLayout) findViewById(R.id.view_parent);
        goBackButton = (Button) findViewById(R.id.theme_go_back_button);
        goEditButton = (TextView) findViewById(R.id.theme_go_edit_button);
        filterButton = (Button) findViewById(R.id.theme_filter_button);
        bgmButton = (Button) findViewById(R.id.theme_bgm_button);
        textButton = (Button) findViewById(R.id.theme_text_button);

        openTextEditButton = (Button) findViewById(R.id.theme_open_text_edit_button);
        goBackButton.setOnClickListener(clickListener);
        goEditButton.setOnClickListener(clickListener);
        filterButton.setOnClickListener(clickListener);
        bgmButton.setOnClickListener(clickListener);
        textButton.setOnClickListener(clickListener);
        openTextEditButton.setOnClickListener(clickListener);

        filterGrid = (HorizontalListView) findViewById(R.id.theme_filter_grid);
        motionTextGrid = (HorizontalListView) findViewById(R.id.theme_motion_text_grid);
        bgmGrid = (HorizontalListView) findViewById(R.id.theme_bgm_grid);

        exclusiveViews = new ArrayList<View>();
        exclusiveViews.add(filterGrid);
        exclusiveViews.add(motionTextGrid);
        exclusiveViews.add(bgmGrid);

        textEditLayer = findViewById(R.id.theme_text_edit_layer);
        textEditLayer.setOnClickListener(clickListener);

        processingLayer = findViewById(R.id.theme_processing_layer);
        processingLayer.setOnClickListener(clickListener);
        progressBar = (CircularImageProgressBar) findViewById(R.id.theme_process_progress_bar);
        progressBar.setMarkerEnabled(false);
        progressBar.setThumbEnabled(false);

        progressText = (TextView) findViewById(R.id.theme_process_progress_text);
        progressTip = (TextView) findViewById(R.id.theme_process_progress_tip);

        progressContent = findViewById(R.id.theme_progress_content);
        errorContent = findViewById(R.id.theme_error_content);
        retryButton = (Button) findViewById(R.id.theme_retry_button);
        retryButton.setOnClickListener(clickListener);

        go2LineContainer = findViewById(R.id.theme_go_2_line_container);
        go2LineButton = (Button) findViewById(R.id.theme_go_2_line_button);
        // Clicks are taken by the container instead of the inner button, so the whole area
        // responds.
        go2LineButton.setClickable(false);
        go2LineContainer.setClickable(true);
        go2LineContainer.setOnClickListener(clickListener);

        snapImage = (ImageView) findViewById(R.id.theme_encoding_snap_image);

        bottomPanelNormal = findViewById(R.id.theme_edit_bottom_panel_nor);
        bottomPanelEncoding = findViewById(R.id.theme_edit_bottom_panel_encoding);
        selectedFilterIcon = (CircularImageView) findViewById(R.id.theme_edit_selected_filter_icon);
        selectedBgmIcon = (CircularImageView) findViewById(R.id.theme_edit_selected_bgm_icon);
        selectedMotionTextIcon = (CircularImageView) findViewById(R.id.theme_edit_selected_mt_icon);
        selectedFilterName = (TextView) findViewById(R.id.theme_edit_selected_filter_name);
        selectedBgmName = (TextView) findViewById(R.id.theme_edit_selected_bgm_name);
        selectedMotionTextName = (TextView) findViewById(R.id.theme_edit_selected_mt_name);

        encodingTip = (TextView) findViewById(R.id.theme_edit_encoding_tip);

        selectedFilterIcon.setOnClickListener(clickListener);
        selectedBgmIcon.setOnClickListener(clickListener);
        selectedMotionTextIcon.setOnClickListener(clickListener);

        originalButton = (Button) findViewById(R.id.theme_original_button);
        originalButton.setOnClickListener(clickListener);

        // The detector's fling handler changes filters; the touch listener on the video area gets
        // the activity.
        gestureDetector = new GestureDetector(this, new FlingListener());
        View.OnTouchListener mTouchListener = new ThemeEditTouchListener(this);
        videoContainer.setOnTouchListener(mTouchListener);

        if (filterGrid != null) {
            filterGrid.setVisibility(View.INVISIBLE);
            filters = new ArrayList<FilterItem>();

            // Fifteen filters; position 0 is the unfiltered one, which onGoEdit treats as "no
            // change".
            filters.add(FilterFactory.createFilterItem(this, FilterType.FILTER_COLOR_NOMAL));
            filters.add(FilterFactory.createFilterItem(this, FilterType.FILTER_COLOR_TOY));
            filters.add(FilterFactory.createFilterItem(this, FilterType.FILTER_COMMON_24));
            filters.add(FilterFactory.createFilterItem(this, FilterType.FILTER_COMMON_27));
            filters.add(FilterFactory.createFilterItem(this, FilterType.FILTER_COMMON_29));
            filters.add(FilterFactory.createFilterItem(this, FilterType.FILTER_COLOR_CALM));
            filters.add(FilterFactory.createFilterItem(this, FilterType.FILTER_COLOR_WHITE_CAT));
            filters.add(FilterFactory.createFilterItem(this, FilterType.FILTER_COLOR_ROMANTICS));
            filters.add(FilterFactory.createFilterItem(this, FilterType.FILTER_COMMON_21));
            filters.add(FilterFactory.createFilterItem(this, FilterType.FILTER_COMMON_31));
            filters.add(FilterFactory.createFilterItem(this, FilterType.FILTER_COMMON_23));
            filters.add(FilterFactory.createFilterItem(this, FilterType.FILTER_COMMON_32));
            filters.add(FilterFactory.createFilterItem(this, FilterType.FILTER_COMMON_25));
            filters.add(FilterFactory.createFilterItem(this, FilterType.FILTER_COMMON_28));
            filters.add(FilterFactory.createFilterItem(this, FilterType.FILTER_COMMON_30));

            currentFilter = filters.get(0);

            filterAdapter = new ThemeFilterGridAdapter(this, filters);
            filterGrid.setAdapter(filterAdapter);
            filterGrid.setOnItemClickListener(new ThemeEditFilterItemClickListener(this));
        }

        if (bgmGrid != null) {
            bgmGrid.setVisibility(View.INVISIBLE);
            bgms = new ArrayList<SoundFilterItem>();
            // The first BGM entry is built from a name alone and so carries no asset path; the
            // other ten point at tracks in the assets folder.
            currentBgm = new SoundFilterItem(getString(R.string.bgm_contents_00));
            bgms.add(currentBgm);
            bgms.add(new SoundFilterItem(R.drawable.bgm_1, "music/breeze.mp4", getString(R.string.bgm_contents_1)));
            bgms.add(new SoundFilterItem(R.drawable.bgm_2, "music/memories.mp4", getString(R.string.bgm_contents_2)));
            bgms.add(new SoundFilterItem(R.drawable.bgm_3, "music/sunday_picnic.mp4", getString(R.string.bgm_contents_3)));
            bgms.add(new SoundFilterItem(R.drawable.bgm_4, "music/morning_capuchino.mp4", getString(R.string.bgm_contents_4)));
            bgms.add(new SoundFilterItem(R.drawable.bgm_5, "music/rainy_day.mp4", getString(R.string.bgm_contents_5)));
            bgms.add(new SoundFilterItem(R.drawable.bgm_6, "music/little_village.mp4", getString(R.string.bgm_contents_6)));
            bgms.add(new SoundFilterItem(R.drawable.bgm_7, "music/sweet_dream.mp4", getString(R.string.bgm_contents_7)));
            bgms.add(new SoundFilterItem(R.drawable.bgm_8, "music/rainbow_bubble.mp4", getString(R.string.bgm_contents_8)));
            bgms.add(new SoundFilterItem(R.drawable.bgm_9, "music/all_the_way_live.mp4", getString(R.string.bgm_contents_9)));
            bgms.add(new SoundFilterItem(R.drawable.bgm_10, "music/high_road.mp4", getString(R.string.bgm_contents_10)));
            bgmAdapter = new ThemeFilterIconGridAdapter(this, bgms);
            bgmGrid.setAdapter(bgmAdapter);
            currentBgm = bgms.get(0);

            bgmGrid.setOnItemClickListener(new ThemeEditCategoryItemClickListener(this));
        }


        if (motionTextGrid != null) {
            motionTextGrid.setVisibility(View.INVISIBLE);
            motionTexts = new ArrayList<InsertFilterItem>();

            // Eighteen templates; position 0 is the no-text type that onGoEdit treats as "no
            // change".
            motionTexts.add(MotionTextFactory.createMotionText(this, MotionTextType.MOTION_TEXT_NONE));
            motionTexts.add(MotionTextFactory.createMotionText(this, MotionTextType.MOTION_TEXT_YOURTEXT_12));
            motionTexts.add(MotionTextFactory.createMotionText(this, MotionTextType.MOTION_TEXT_YOURTEXT_11));
            motionTexts.add(MotionTextFactory.createMotionText(this, MotionTextType.MOTION_TEXT_YOURTEXT_19));
            motionTexts.add(MotionTextFactory.createMotionText(this, MotionTextType.MOTION_TEXT_YOURTEXT_15));
            motionTexts.add(MotionTextFactory.createMotionText(this, MotionTextType.MOTION_TEXT_YOURTEXT_16));
            motionTexts.add(MotionTextFactory.createMotionText(this, MotionTextType.MOTION_TEXT_YOURTEXT_13));
            motionTexts.add(MotionTextFactory.createMotionText(this, MotionTextType.MOTION_TEXT_YOURTEXT_17));
            motionTexts.add(MotionTextFactory.createMotionText(this, MotionTextType.MOTION_TEXT_YOURTEXT_18));
            motionTexts.add(MotionTextFactory.createMotionText(this, MotionTextType.MOTION_TEXT_YOURTEXT_14));
            motionTexts.add(MotionTextFactory.createMotionText(this, MotionTextType.MOTION_TEXT_YOURTEXT_20));
            motionTexts.add(MotionTextFactory.createMotionText(this, MotionTextType.MOTION_TEXT_YOURTEXT_1));
            motionTexts.add(MotionTextFactory.createMotionText(this, MotionTextType.MOTION_TEXT_YOURTEXT_2));
            motionTexts.add(MotionTextFactory.createMotionText(this, MotionTextType.MOTION_TEXT_LOVELY_DAY));
            motionTexts.add(MotionTextFactory.createMotionText(this, MotionTextType.MOTION_TEXT_HAPPYDAY));
            motionTexts.add(MotionTextFactory.createMotionText(this, MotionTextType.MOTION_TEXT_SAYHELLO));
            motionTexts.add(MotionTextFactory.createMotionText(this, MotionTextType.MOTION_TEXT_SMILE));
            motionTexts.add(MotionTextFactory.createMotionText(this, MotionTextType.MOTION_TEXT_EVERYWHERE));

            currentMotionText = motionTexts.get(0);

            motionTextAdapter = new ThemeFilterInsertGridAdapter(this, motionTexts);
            motionTextGrid.setAdapter(motionTextAdapter);
            motionTextGrid.setOnItemClickListener(new ThemeItemClickListener(this));
        }

        textEditor = (EditText) findViewById(R.id.theme_edit_text);

        finishTextButton = (ImageButton) findViewById(R.id.theme_finish_edit_text_button);
        finishTextButton.setOnClickListener(clickListener);

        // Starts disabled; the text watcher attached below receives the activity and can change
        // it.
        finishTextButton.setEnabled(false);

        textEditor.setText(textContent);

        wordCountText = (TextView) findViewById(R.id.theme_word_count_text);

        // The counter shows the character count of the committed text, or 0 when there is none.
        int count = TextUtils.isEmpty(textContent) ? 0 : textContent.length();
        wordCountText.setText(String.valueOf(count));
        textEditor.setOnEditorActionListener(new ThemeEditEditorActionListener(this));
        textEditor.addTextChangedListener(new ThemeEditTextWatcher(this));

        finishTextButton.setOnClickListener(clickListener);

        showFilterList();

        View videoContainer = findViewById(R.id.theme_edit_video_container);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();

        // square video area
        params.height = displayMetrics.widthPixels;
        videoContainer.setLayoutParams(params);
        AppLog.trace(TAG, "display trace -- > initViews : params.height = " + params.height);

        View topPanel = findViewById(R.id.theme_edit_top_panel_container);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topPanel.getLayoutParams();
        // The top panel is the square plus a band of 54 scaled units for each step below layout 2:
        // layout 0 adds 108, layout 1 adds 54, and layout 2 adds nothing.
        lp.height = displayMetrics.widthPixels + DimensionUtils.toPixelSize(this, DimensionUtils.scale(this, 54F) * (2 - layoutType));
        AppLog.trace(TAG, "display trace -- > initViews : params.height = " + lp.height);
        topPanel.setLayoutParams(lp);

        View topBar = findViewById(R.id.theme_edit_top_bar);
        View midBar = findViewById(R.id.theme_edit_mid_bar);
        // Both bars are grey in layout 0, only the top bar in layout 1, and neither in layout 2.
        if (layoutType == 0) {
            topBar.setBackgroundColor(getResources().getColor(R.color.title_bar_grey));
            midBar.setBackgroundColor(getResources().getColor(R.color.title_bar_grey));
        } else if (layoutType == 1) {
            topBar.setBackgroundColor(getResources().getColor(R.color.title_bar_grey));
            midBar.setBackgroundColor(0);
        } else {
            topBar.setBackgroundColor(0);
            midBar.setBackgroundColor(0);
        }
    }

    /**
     * show filter part 展示所有滤镜选项 并更新底部导航栏信息更新
     */
    final void showFilterList() {
        AppLog.trace(TAG, "theme trace -- > showFilterList : method enter !!!");
        if (filterGrid.getVisibility() != View.VISIBLE) {
            showExclusiveViews(R.id.theme_filter_grid);
            selectButton(R.id.theme_filter_button);
            updateTextButton(false);
            originalButton.setVisibility(View.GONE);
        }
    }

    /**
     * 展示音乐
     */
    final void showBgmGrid() {
        AppLog.trace(TAG, "theme trace -- > showBGMGrid : method enter !!!");
        if (bgmGrid.getVisibility() != View.VISIBLE) {
            showExclusiveViews(R.id.theme_bgm_grid);
            selectButton(R.id.theme_bgm_button);
            updateTextButton(false);
        }
        originalButton.setVisibility(View.VISIBLE);
    }

    /**
     * 展示或隐藏输入框
     */
    final void toggleTextEdit() {
        AppLog.trace(TAG, "theme trace -- > showTextEdit : method enter !!!");
        if (textEditLayer.getVisibility() != View.VISIBLE) {
            if (!TextUtils.isEmpty(textContent)) {
                textEditor.setText(textContent);
            } else {
                textEditor.setText("");
            }
            CharSequence text = textEditor.getText();
            textEditor.setSelection(text.length());
            textEditLayer.setVisibility(View.VISIBLE);
            textEditor.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            imm.showSoftInput(textEditor, InputMethodManager.SHOW_FORCED);

            if (null != renderer) {
                renderer.pause();
            }
            if (null != videoPlayer && videoPlayer.isPlaying()) {
                videoPlayer.pause();
            }

        } else {
            textEditLayer.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
        }
    }

    /**
     * 展示动图
     */
    final void showMotionTextGrid() {
        if (motionTextGrid.getVisibility() != View.VISIBLE) {
            showExclusiveViews(R.id.theme_motion_text_grid);
            selectButton(R.id.theme_text_button);
        }
        updateTextButton(true);
        originalButton.setVisibility(View.GONE);
    }

    /**
     * 在底部视图中 切换选中管理
     */
    private void showExclusiveViews(int id) {
        AppLog.trace(TAG, "mBottomListID trace -- > showExclusiveViews pre : mBottomListID = " + bottomListId);
        for (View view : exclusiveViews) {
            if (view.getId() == id) {
                if (view.getId() == R.id.theme_text_edit_layer) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    if (view.getVisibility() != View.VISIBLE) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (view.getId() == R.id.theme_text_edit_layer) {
                    view.setVisibility(View.GONE);
                } else {
                    if (view.getVisibility() == View.VISIBLE) {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        }

        AppLog.trace(TAG, "mBottomListID trace -- > showExclusiveViews post : mBottomListID = " + bottomListId);
        bottomListId = id;
    }

    /**
     * 启动render
     */
    final void startRender() {
        if (processing || pendingShare) {
            return;
        }
        renderer = new VideoThemeRender(this, textureView.getSurfaceTexture(), renderWidth, renderHeight, renderCallback);
        AppLog.trace(TAG, "render state trace -- > startRender : method enter !!!");
        renderer.setReadyListener(new ThemeEditRenderListener(this));
        renderer.start();
        renderer.requestRender();
    }

    static void resumePlaying(ThemeEditActivity activity, boolean playMotionText) {
        activity.startPlaying(playMotionText);
    }

    /**
     * Without a renderer this only creates one. With one, it reapplies the filter, restarts at the
     * first clip and starts the BGM if it is silent. The motion text is reapplied only when asked,
     * using the committed text.
     */
    private void startPlaying(boolean playMotionText) {
        AppLog.trace(TAG, "player trace -- > mVideoPlayer -- startPlaying : method enter !!!");
        AppLog.trace(TAG, "cancel trace -- > startPlaying :    ");
        if (renderer == null) {
            startRender();
        } else {
            if (null != currentFilter) {
                renderer.setRenderParams(FilterFactory.createFilterVariant(this, currentFilter.getFilterType()));
            }
            currentClipIndex = -1;
            playNextVideo();
            boolean isRunning = null != bgmPlayer && bgmPlayer.isPlaying();
            if (!isRunning) {
                playBgm();
            }
            
            if (playMotionText) {
                renderer.setMotionText(currentMotionText.getMotionTextType(), textContent);
            }
        }
    }

    /**
     * Plays the clip after currentClipIndex, wrapping to 0 after the last. Once mergedPath is set
     * the merged file is played instead. With clips of 3000 ms and 4000 ms played separately,
     * totalDuration reaches 7000, and the first merged playback seeks to 7000.
     */
    final void playNextVideo() {
        boolean useMerged = false;
        // The previous player is released before a new one is created, so only one holds the video
        // texture.
        if (null != videoPlayer) {
            videoPlayer.release();
        }
        AppLog.trace(TAG, "direct-trace -- > player release !!!");
        currentClipIndex++;
        if (null != clips && clips.size() > 0) {
            if (currentClipIndex >= clips.size()) {
                currentClipIndex = 0;
            }
            currentClip = clips.get(currentClipIndex);
            AppLog.trace(TAG, "player trace -- > updateVideoPath : mVideoPath = " + currentClip.getPath());
        }
        // With no clip to play the screen closes, because the preview has nothing to show.
        if (null == currentClip) {
            finish();
            return;
        }
        videoPlayer = new MediaPlayer();
        try {
            String path;
            if (!TextUtils.isEmpty(mergedPath)) {
                AppLog.trace(TAG, "clip cut trace -- > use mMergedPath !!!");
                path = mergedPath;
                mergedCount++;
                useMerged = true;
            } else {
                AppLog.trace(TAG, "clip cut trace -- > use Path !!!");
                path = currentClip.getPath();
            }
            AppLog.trace(TAG, "cancel trace -- > playNextVideo :  path =   " + path);
            videoPlayer.setOnCompletionListener(new ThemeEditCompletionListener(this));
            videoPlayer.setDataSource(path);
            // The renderer must already exist, because the player draws straight into its video
            // texture.
            videoPlayer.setSurface(new Surface(renderer.getVideoTexture()));
            videoPlayer.setLooping(false);
            videoPlayer.prepare();
            // Durations are summed only while individual clips play, and reset when clip 0 starts
            // over.
            if (!useMerged) {
                if (currentClipIndex == 0) {
                    totalDuration = videoPlayer.getDuration();
                } else {
                    totalDuration += videoPlayer.getDuration();
                }
            } else {
                if (mergedCount <= 1) {
                    videoPlayer.seekTo(totalDuration);
                }
            }
            AppLog.trace(TAG, "videosize trace -- > setVideoSize : mCurrentVideoIndex = " + currentClipIndex);
            AppLog.trace(TAG, "videosize trace -- > playNextVideo : width = " + videoPlayer.getVideoWidth() + ", height = " + videoPlayer.getVideoHeight());

            // Only the first clip defines the output frame size.
            if (currentClipIndex == 0) {
                targetFrameWidth = currentClip.getFrameWidth();
                targetFrameHeight = currentClip.getFrameHeight();
            }

            // The volume is applied before start so a muted state is never briefly audible.
            updateVolume();
            videoPlayer.start();
            AppLog.trace(TAG, "direct-trace -- > player start and setVideoSize !!!");
            // The merged file takes its rotation from the first clip, while its camera type comes
            // from the clip index reached so far.
            if (useMerged) {
                ClipModel clip = clips.get(0);
                renderer.setVideoSize(videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight(), currentClip.getCameraType(), clip.getRotation());
            } else {
                renderer.setVideoSize(videoPlayer.getVideoWidth(), videoPlayer.getVideoHeight(), currentClip.getCameraType(), currentClip.getRotation());
            }

        } catch (IOException ioe) {
            throw new RuntimeException("Could not open input video!", ioe);
        }
    }

    /**
     * 单独的音频 MediaPlayer
     */
    final void playBgm() {
        AppLog.trace(TAG, "player trace -- > mAudioPlayer -- playBGM :playBGM enetered !!! ");
        AppLog.trace(TAG, "player trace -- > mAudioPlayer -- playBGM : null!=this.mCurrentBgm ? " + (null != currentBgm) + " , null != mCurrentBgm.getBGMPathUrl() ? "
                + (null != currentBgm.getBgmPath()));
        if (currentBgm != null && currentBgm.getBgmPath() != null) {
            if (null == bgmPlayer) {
                bgmPlayer = new MediaPlayer();
            } else {
                bgmPlayer.release();
                bgmPlayer = new MediaPlayer();
            }
            try {
                // The asset descriptor is closed once the player has its data source.
                AssetFileDescriptor file = getAssets().openFd(currentBgm.getBgmPath());
                AppLog.trace(TAG, "player trace -- > mAudioPlayer -- playBGM : bgm_path = " + currentBgm.getBgmPath());
                bgmPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                bgmPlayer.setLooping(true);
                bgmPlayer.prepare();
                bgmPlayer.start();
                if (callMuted) {
                    bgmPlayer.setVolume(0F, 0F);
                } else {
                    float bgmVolume = getBgmVolume();
                    bgmPlayer.setVolume(bgmVolume, bgmVolume);
                }
                // Errors after start are left to a listener that receives the activity.
                bgmPlayer.setOnErrorListener(new ThemeEditPlayerErrorListener(this));
            } catch (IOException ioe) {
                AppLog.trace(TAG, "player trace -- > mAudioPlayer -- playBGM : playBGM IO Error -- " + ioe.getMessage());
                ioe.printStackTrace();
            }
        } else if (null != bgmPlayer) {
            bgmPlayer.release();
            bgmPlayer = null;
        }

    }

    private float getBgmVolume() {
        return soundOn ? 0.5F : 1F;
    }

    /**
     * Switches the highlight from the previous button to the new one; id 0 means none is
     * highlighted, and repeating the current id does nothing.
     */
    private void selectButton(int id) {
        if (selectedButtonId != id) {
            if (selectedButtonId > 0) {
                findViewById(selectedButtonId).setBackgroundResource(getButtonBackground(selectedButtonId, false));
            }
            if (id > 0) {
                findViewById(id).setBackgroundResource(getButtonBackground(id, true));
            }
            selectedButtonId = id;
        }
    }

    /**
     * Returns the selected or normal background for one of the three panel buttons, or 0 for any
     * other id. The text button's normal background depends on the same 10-second rule as
     * onCreate.
     */
    private int getButtonBackground(int id, boolean selected) {
        int img = R.drawable.ico_text_sel;
        switch (id) {
        case R.id.theme_filter_button:
            img = selected ? R.drawable.ico_filter_sel : R.drawable.btn_theme_filter_bg;
            break;

        case R.id.theme_text_button:
            if (recordModel != null && recordModel.getDuration() < 10000L) {
                img = selected ? R.drawable.ico_text_sel : R.drawable.btn_theme_text_bg_2;
            } else {
                img = selected ? R.drawable.ico_text_sel : R.drawable.btn_theme_text_bg;
            }
            break;

        case R.id.theme_bgm_button:
            img = selected ? R.drawable.ico_music_sel : R.drawable.btn_theme_bgm_bg;
            break;

        default:
            img = 0;
            break;
        }
        return img;
    }

    /**
     * Back and the return button go through here. During an encode it asks whether to stop. A
     * non-default filter, a motion text or a BGM with a path triggers the discard prompt. Only an
     * untouched edit returns directly.
     */
    final void onGoEdit() {
        if (processing) {
            showStopEncodingDialog(encodingState);
        } else if (currentFilter != null && currentFilter.getFilterType() != FilterType.FILTER_COLOR_NOMAL) {
            showCancelDialog();
        } else if (currentMotionText != null && currentMotionText.getMotionTextType() != MotionTextType.MOTION_TEXT_NONE) {
            showCancelDialog();
        } else if (currentBgm != null && !TextUtils.isEmpty(currentBgm.getBgmPath())) {
            showCancelDialog();
        } else {
            returnToCamera();
        }
    }

    /**
     * Stops the preview, shows the processing layer and sends the chosen decoration to the service
     * with action code 1. It does nothing if an encode is already running.
     */
    static void goEdit(ThemeEditActivity activity) {
        if (!activity.processing) {
            if (activity.renderer != null) {
                activity.renderer.pause();
            }
            if (activity.videoPlayer != null) {
                activity.videoPlayer.release();
                activity.videoPlayer = null;
            }
            if (activity.bgmPlayer != null) {
                activity.bgmPlayer.release();
                activity.bgmPlayer = null;
            }
            activity.showProcessing();
            BaseRecorderTask.VideoDeco deco = new BaseRecorderTask.VideoDeco();
            if (activity.currentFilter != null) {
                deco.theme = activity.currentFilter.getFilterType();
            } else {
                deco.theme = FilterType.FILTER_COLOR_NOMAL;
            }
            if (activity.currentBgm != null) {
                deco.sourceType = activity.currentBgm.getMixMode();
                deco.bgmPath = activity.currentBgm.getBgmPath();
            } else {
                // With no BGM item, source type 1 and an empty path are sent; if the original
                // sound is off, source type is then overridden to 0 whatever the BGM.
                deco.sourceType = 1;
                deco.bgmPath = "";
            }
            if (!activity.soundOn) {
                deco.sourceType = 0;
            }
            if (activity.currentMotionText != null) {
                deco.motionText = activity.currentMotionText.getMotionTextType();
            } else {
                deco.motionText = MotionTextType.MOTION_TEXT_NONE;
            }
            AppLog.trace(TAG, "text trace -- > goEdit :  mHelloString = " + activity.textContent);
            if (activity.textContent != null) {
                deco.contentText = activity.textContent;
            } else {
                deco.contentText = "";
            }
            deco.fromLine = activity.fromLine ? 1 : 0;
            // The merged path, if any, travels with the RecordModel, so the service can reuse the
            // file merged for the preview.
            activity.recordModel.setMergedPath(activity.mergedPath);
            deco.recordModel = activity.recordModel;
            deco.width = activity.targetFrameWidth;
            deco.height = activity.targetFrameHeight;
            AppLog.trace(TAG, "FrameSize trace -- > goEdit : mTargetFrameWidth = " + activity.targetFrameWidth
                    + ", mTargetFrameHeight = " + activity.targetFrameHeight);
            Intent intent = new Intent();
            intent.setClass(activity, VideoProcessService.class);
            intent.putExtra("key_video_deco_action", 1);
            intent.putExtra("key_video_deco", deco);
            // The flag is set before the service is started, so any state callback that follows
            // already sees the encode as running.
            activity.processing = true;
            activity.startService(intent);
        }
    }

    /**
     * Flips the original-sound flag and reapplies volumes to both players and the toggle icon.
     */
    static void toggleOriginalSound(ThemeEditActivity activity) {
        activity.soundOn = !activity.soundOn;
        activity.updateVolume();
    }

    static void switchPanel(ThemeEditActivity activity, int id) {
        switch (id) {
        case R.id.theme_filter_button:
            activity.showFilterList();
            break;
        case R.id.theme_text_button:
            // motion text is only offered for recordings of at least 10 seconds
            if (activity.recordModel != null && activity.recordModel.getDuration() >= 10000L) {
                activity.showMotionTextGrid();
            }
            break;
        case R.id.theme_bgm_button:
            activity.showBgmGrid();
            break;
        default:
            break;
        }
    }

    /**
     * Sends action code 2 to the service, and only while an encode is running.
     */
    static void cancelProcessing(ThemeEditActivity activity) {
        if (activity.processing) {
            Intent intent = new Intent();
            intent.setClass(activity, VideoProcessService.class);
            intent.putExtra("key_video_deco_action", 2);
            activity.startService(intent);
        }
    }

    static void showTextEditButton(ThemeEditActivity activity) {
        activity.updateTextButton(true);
    }

    /**
     * Shows the text-edit button only when add is true and the current template's type code is at
     * least that of MOTION_TEXT_YOURTEXT_1; everything else hides it.
     */
    private void updateTextButton(boolean add) {
        if (add && currentMotionText != null && currentMotionText.getMotionTextType().getTypeCode() >= MotionTextType.MOTION_TEXT_YOURTEXT_1.getTypeCode()) {
            openTextEditButton.setVisibility(View.VISIBLE);
        } else {
            openTextEditButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the keyboard and the edit layer without committing text or restarting playback.
     */
    final void hideTextEdit() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
        textEditLayer.setVisibility(View.GONE);
    }

    /**
     * Closes the editor. Non-blank pending text becomes the committed text, and with it any
     * pending template becomes the selection. Blank text leaves both unchanged. Playback then
     * restarts with the motion text applied.
     */
    static void finishTextEdit(ThemeEditActivity activity) {
        activity.hideTextEdit();
        if (!TextUtils.isEmpty(activity.pendingText.trim())) {
            activity.textContent = activity.pendingText;
            activity.textEditor.setText(activity.textContent);
            if (activity.pendingMotionText != null) {
                activity.currentMotionText = activity.pendingMotionText;
                activity.pendingMotionText = null;
                activity.motionTextAdapter.setSelected(activity.motionTextGrid, activity.motionTexts.indexOf(activity.currentMotionText));
            }
        }
        activity.startPlaying(true);
        activity.updateTextButton(true);
    }

    /**
     * When fromLine is true, the result URI goes back to the existing CameraActivity instance
     * through the clear-top and single-top flags; without a URI the screen just closes after a
     * toast. Otherwise the share screen opens.
     */
    final void goNext() {
        if (fromLine) {
            if (null != resultUri) {
                Intent intent = new Intent(this, CameraActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("extraResultCode", RESULT_OK);
                intent.putExtra("extraResultData", resultUri);
                intent.putExtra("extraResultBgmIndex", 0);
                startActivity(intent);
            } else {
                Toast.makeText(this, "unknown error!", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            goShare();
        }
    }
    
    /**
     * Clears the deferred flag first so a later resume does not navigate again, then replaces this
     * screen with ShareActivity for filePath.
     */
    private void goShare() {
        pendingShare = false;
        Intent shareActivity = new Intent(ThemeEditActivity.this, ShareActivity.class);
        shareActivity.putExtra("extra_file_path", filePath);
        shareActivity.setFlags(shareActivity.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(shareActivity);
        finish();
    }

    /**
     * Each dialog below inflates its own layout and ignores outside touches, so a button choice
     * goes to the listener attached to it.
     */
    private void showCancelDialog() {
        LayoutInflater inflater = getLayoutInflater();

        // 获得自定义布局View对象
        View layout = inflater.inflate(R.layout.edit_pop_cancel, null);

        DialogInterface.OnClickListener listener = new ThemeEditRetryDialogListener(this);

        AlertDialog dialog = new AlertDialog.Builder(this).setPositiveButton(R.string.popup_btn_cancel, listener).setNegativeButton(R.string.popup_btn_move, listener)
                .create();
        dialog.setView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    static void showBusyDialog(ThemeEditActivity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();

        // 获得自定义布局View对象
        View layout = inflater.inflate(R.layout.theme_pop_busy, null);

        DialogInterface.OnClickListener listener = new ThemeEditDismissDialogListener(activity);

        AlertDialog dialog = new AlertDialog.Builder(activity).setPositiveButton(R.string.popup_btn_ok, listener).create();
        dialog.setView(layout);
        dialog.setCanceledOnTouchOutside(false);
        // Unlike the other dialogs, the busy dialog also reports its dismissal, however it is
        // closed.
        dialog.setOnDismissListener(new ThemeEditDialogDismissListener(activity));
        dialog.show();
    }

    static void showMotionTextDialog(ThemeEditActivity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();

        // 获得自定义布局View对象
        View layout = inflater.inflate(R.layout.theme_pop_mt, null);

        DialogInterface.OnClickListener listener = new ThemeEditCancelDialogListener(activity);

        AlertDialog dialog = new AlertDialog.Builder(activity).setPositiveButton(R.string.popup_btn_cancel, listener).setNegativeButton(R.string.popup_btn_ok, listener)
                .create();
        dialog.setView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    static void showGoLineDialog(ThemeEditActivity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();

        // 获得自定义布局View对象
        View layout = inflater.inflate(R.layout.theme_pop_go_2_line, null);

        DialogInterface.OnClickListener listener = new ThemeEditCameraDialogListener(activity);

        AlertDialog dialog = new AlertDialog.Builder(activity).setPositiveButton(R.string.popup_btn_cancel, listener).setNegativeButton(R.string.popup_btn_ok, listener)
                .create();
        dialog.setView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    final void showStopEncodingDialog(int state) {
        LayoutInflater inflater = getLayoutInflater();

        // 获得自定义布局View对象
        View layout = inflater.inflate(R.layout.theme_pop_stop_encoding, null);

        // The encoding state at the time back was pressed is passed to the listener.
        DialogInterface.OnClickListener listener = new ThemeEditSelectDialogListener(this, state);

        AlertDialog dialog = new AlertDialog.Builder(this).setPositiveButton(R.string.popup_btn_cancel, listener).setNegativeButton(R.string.popup_btn_move, listener)
                .create();
        dialog.setView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Reports whether external storage has more than 200 MB free. For example, 4096-byte blocks
     * with 60000 available give 245,760,000 bytes, which is 234 MB after the two divisions, so the
     * result is true.
     */
    final static boolean hasEnoughStorage() {
        File dir = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(dir.getPath());
        long blockSize = (long) stat.getBlockSize();
        long availableBlocks = (long) stat.getAvailableBlocks();

        long availableBytes = blockSize * availableBlocks;

        long availableMB = availableBytes / 1024 / 1024;
        return availableMB > 200;
    }

    final void showStorageDialog() {
        LayoutInflater inflater = getLayoutInflater();

        // 获得自定义布局View对象
        View layout = inflater.inflate(R.layout.theme_pop_storage, null);

        DialogInterface.OnClickListener listener = new ThemeEditCancelDialogListener(this);

        AlertDialog dialog = new AlertDialog.Builder(this).setPositiveButton(R.string.popup_btn_ok, listener).create();
        dialog.setView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * When the screen came from the camera, cached record files are cleared on a background thread
     * and the existing CameraActivity is brought back with its record time cleared. The fromLine
     * flag asks the clear to keep them. Otherwise the screen just finishes.
     */
    final void returnToCamera() {
        // 清空编辑时使用的缓存
        if (cameraAvailable) {
            boolean keepRecord = fromLine;
            new Thread(new CacheClearTask(keepRecord)).start();
            Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("clear_record_time", true);
            startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * Runs the directory clear off the main thread with the keep flag fixed at construction.
     */
    private final static class CacheClearTask implements Runnable {
        private boolean keepCache = false;

        public CacheClearTask(boolean keepCache) {
            this.keepCache = keepCache;
        }

        @Override
        public final void run() {
            RecordStorage.clearRecordDirs(keepCache);
        }
    }

    /**
     * Safe to call repeatedly; the field is nulled so a second call does not unregister again.
     */
    final void unregisterRecoverReceiver() {
        if (null != recoverReceiver) {
            unregisterReceiver(recoverReceiver);
        }
        recoverReceiver = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Mutes both players while a call is off-hook and restores levels when the phone goes idle;
     * ringing and outgoing-call broadcasts change nothing.
     */
    public class PhoneStateBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                return;
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            switch (tm.getCallState()) {

            case TelephonyManager.CALL_STATE_IDLE:
                callMuted = false;
                if (null != currentBgm && !TextUtils.isEmpty(currentBgm.getBgmPath())) {
                    float volume = getBgmVolume();
                    if (null != bgmPlayer) {
                        bgmPlayer.setVolume(volume, volume);
                    }
                } else {
                    if (null != bgmPlayer) {
                        bgmPlayer.setVolume(0F, 0F);
                    }
                }
                // Runs last, so its levels are the ones that remain whichever branch above ran.
                updateVolume();
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                callMuted = true;
                if (null != currentBgm && !TextUtils.isEmpty(currentBgm.getBgmPath())) {
                    if (null != bgmPlayer) {
                        bgmPlayer.setVolume(0F, 0F);
                    }
                    if (null != videoPlayer) {
                        videoPlayer.setVolume(0F, 0F);
                    }
                } else {
                    if (null != bgmPlayer) {
                        bgmPlayer.setVolume(0F, 0F);
                    }
                    if (null != videoPlayer) {
                        videoPlayer.setVolume(0F, 0F);
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Applies the volume pair for the current flags: original sound on gives video 1.0 and BGM
     * 0.5, off gives video 0 and BGM 1.0, and an active call forces the audible ones to 0. The
     * toggle icon follows soundOn only.
     */
    final void updateVolume() {
        if (soundOn) {
            if (null != videoPlayer) {
                float videoVolume = callMuted ? 0F : 1.0F;
                videoPlayer.setVolume(videoVolume, videoVolume);
            }
            if (null != bgmPlayer) {
                float bgmVolume = callMuted ? 0F : getBgmVolume();
                bgmPlayer.setVolume(bgmVolume, bgmVolume);
            }
            originalButton.setBackgroundResource(R.drawable.ico_original_on);
        } else {
            if (null != videoPlayer) {
                videoPlayer.setVolume(0f, 0f);
            }
            if (null != bgmPlayer) {
                float bgmVolume = callMuted ? 0F : getBgmVolume();
                bgmPlayer.setVolume(bgmVolume, bgmVolume);
            }
            originalButton.setBackgroundResource(R.drawable.ico_original_off);
        }
    }

    /**
     * Determine if the device has a navigation bar.
     *
     * @param context
     * @return true if the device has no permanent menu key.
     */
    private static boolean hasNavBar(Context context) {
        ViewConfiguration config = ViewConfiguration.get(context);
        boolean hasMenuKeyOrCamera = config.hasPermanentMenuKey();
        if (hasMenuKeyOrCamera) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A fling over the video while the filter grid is showing steps one filter, left flings to the
     * next and right flings to the previous, clamped at both ends. The grid scrolls to index times
     * 81 scaled units and the renderer gets the new filter.
     */
    private final class FlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (filterGrid.getVisibility() == View.VISIBLE) {
                if (currentFilter != null) {
                    int index = filters.indexOf(currentFilter);
                    if (velocityX < 0 && index < filters.size() - 1) {
                        index++;
                    } else if (velocityX > 0 && index > 0) {
                        index--;
                    }
                    filterAdapter.setSelected(filterGrid, index);
                    currentFilter = filters.get(index);
                    int width = DimensionUtils.toPixelSize(ThemeEditActivity.this, DimensionUtils.scale(ThemeEditActivity.this, 81f));
                    filterGrid.scrollTo(width * index);

                    FilterRenderer filter = FilterFactory.createFilterVariant(ThemeEditActivity.this, filters.get(index).getFilterType());
                    if (null != renderer) {
                        renderer.setRenderParams(filter);
                    }
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * Holds the activity only through a weak reference, so a merge that outlives the screen does
     * not keep it in memory and drops its result if the screen is gone.
     */
    private final static class MergedPathListener extends ClipMergeTask {
        
        private WeakReference<ThemeEditActivity> activityRef = null;
        
        public MergedPathListener(ThemeEditActivity activity, List<ClipModel> models) {
            super(models);
            activityRef = new WeakReference<ThemeEditActivity>(activity);
        }

        @Override
        public final void onMerged(String mergedPath) {
            if (null != activityRef) {
                ThemeEditActivity activity = activityRef.get();
                if (null != activity) {
                    activity.setMergedPath(mergedPath);   
                }
            }
            
        }
        
    }
    
    /**
     * Read by playNextVideo on its next call and by goEdit.
     */
    public final void setMergedPath(String path) {
        mergedPath = path;
    }
    
}
