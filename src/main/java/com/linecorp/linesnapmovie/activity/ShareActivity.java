/*
 * Shows a finished movie file in a VideoView, lays out a top panel sized to the screen's aspect
 * ratio, and offers share buttons that pass the file to ShareHelper. The path arrives through the
 * "extra_file_path" intent extra and is stored in a static field, which hasVideoFile and every
 * share handler read. onCreate builds the layout and picks panelType, which then sets the panel
 * height and the bar colours. onResume shows the region's buttons for installed apps and loads the
 * video. onPause and onClickPlay store the playback position in releasedPos, so the next prepare
 * can seek back to it.
 */
package com.linecorp.linesnapmovie.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.analytics.tracking.android.ad;
import com.google.analytics.tracking.android.ah;
import com.google.analytics.tracking.android.ai;
import com.google.analytics.tracking.android.m;
import com.linecorp.linesnapmovie.AppPreferenceKeys;
import com.linecorp.linesnapmovie.share.ShareHelper;
import com.linecorp.snapmovie.R;
import jp.quatenex.app.util.AppLog;
import jp.quatenex.app.util.AppUtil;
import jp.quatenex.app.util.AppEnvironment;
import jp.quatenex.library.android.core.common.util.DimensionUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class ShareActivity extends Activity{

	private static final String LOG_TAG = "ShareActivity";

	/**
	 * Static, so it is shared by every instance of this screen; it is written only in onCreate and
	 * read by the static hasVideoFile.
	 */
	private static String filePath = null;

	/**
	 * Read once, when the class is initialised; it decides which share layout is shown and which
	 * app checks onResume makes.
	 */
	private static boolean isChinaRegion = AppPreferenceKeys.chinaRegion;

	private RelativeLayout mFrameLayout = null;

	/**
	 * Written back from saved state and saved again in onSaveInstanceState; the share handlers
	 * shown here do not set it.
	 */
	boolean mIsSharing = false;
	/**
	 * Limits the lost-video dialog to one showing per instance; it is set to true and never
	 * cleared here.
	 */
	boolean mLostDialogShown = false;

    VideoView mVideoView = null;
    Button mPlayButton = null;

    // 0: share_top_panel, 1: share_top_panel_3_5, 2: share_top_panel_2_3
    private int panelType = 0;

    /**
     * Cleared either by the first-play timer set up in onPrepared or by a tap on play.
     */
    boolean notYetPlayed = true;

    MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        // Playback reached the end, so the play button comes back and the user can start again.
        public void onCompletion(MediaPlayer mp) {
            AppLog.debugWithTag(LOG_TAG, "MediaPlayer -- > onCompletion");
            mPlayButton.setVisibility(View.VISIBLE);
        }
    };

	protected int mRecorderLevel = 0;
	protected int mRecorderDuration = 0;
    MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        public void onSeekComplete(MediaPlayer mp) {
            AppLog.debugWithTag(LOG_TAG, "MediaPlayer -- > onSeekComplete");
        }
    };

    /**
     * Playback position in milliseconds; 0 means start fresh, so onPrepared arms the first-play
     * timer instead of seeking.
     */
    int releasedPos = 0;

    MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Every code, listed or not, ends at default, so this listener always returns false
			// and the player's own error handling still follows.
			boolean handled = true;
			AppLog.debugWithTag(LOG_TAG, "MediaPlayer -- > onError, what=" + what + ", extra=" + extra);
			// Shown before the codes are checked, so the user can retry whatever the error was.
			mPlayButton.setVisibility(View.VISIBLE);
			switch (what) {
			case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
				// FALL THROUGH
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				// FALL THROUGH
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
				// FALL THROUGH
			default:
				handled = false;
			}

			return handled;
		}
	};

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Removes all of this app's posted notifications each time the screen is created.
		mgr.cancelAll();

        int orientation = getResources().getConfiguration().orientation;
        AppLog.debugWithTag(LOG_TAG, "onCreate, , orientation="+orientation);
        Toast.makeText(this, getString(R.string.popup_message_save_gallery), Toast.LENGTH_SHORT).show();

		setContentView(R.layout.activity_share);

        DisplayMetrics dm2 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm2);

        AppLog.debugWithTag(LOG_TAG, "display trace -- > setupPanels : display width = " + dm2.widthPixels + ", height = " + dm2.heightPixels);
        AppLog.debugWithTag(LOG_TAG, "display trace -- > setupPanels : hasNaviBar = " + hasNavigationBar(this));

        ViewGroup container = (RelativeLayout)findViewById(R.id.share_top_panel_container);
        View panel = null;

        // Width over height, for example 1080/1920 = 0.5625. The branches below test it from
        // narrow to wide; the first match picks the panel layout and panelType.
        float aspectRadio = (float)dm2.widthPixels/dm2.heightPixels;

        AppLog.debugWithTag(LOG_TAG, "display trace -- > setupPanels : aspectRadio = " + aspectRadio);

        // 9:16 = 0.5625
        if(aspectRadio <= 0.5625f){
        	// Screen height in density-independent units; for example 1920 px at density 3 gives
        	// exactly 640, which is not below 640, so a tall 9:16 screen keeps the full panel
        	// (type 0).
        	if((dm2.heightPixels / dm2.density) < 640f){
        		AppLog.debugWithTag(LOG_TAG, "display trace -- > setupPanels : layout = theme_edit_top_panel_3_5");
        		panel = View.inflate(this, R.layout.share_top_panel_3_5, null);
        		panelType = 1;
        	}else{
        		AppLog.debugWithTag(LOG_TAG, "display trace -- > setupPanels : layout = theme_edit_top_panel");
        		panel = View.inflate(this, R.layout.share_top_panel, null);
        		panelType = 0;
        	}
        }
        // 3:5 = 0.6
        else if(aspectRadio <= 0.6f){
    		// Ratios above 9:16 up to 3:5, for example 480/800 = 0.6, use the 3:5 panel.
    		AppLog.debugWithTag(LOG_TAG, "display trace -- > setupPanels : layout = theme_edit_top_panel_3_5");
    		panel = View.inflate(this, R.layout.share_top_panel_3_5, null);
    		panelType = 1;
        }
        // slightly above 3:5 on devices with an on-screen navigation bar
        else if(hasNavigationBar(this) && aspectRadio < 0.61f){
        	// For example 720x1184 gives about 0.608; with a navigation bar it still gets the 3:5
        	// panel, and without one it falls through to the 2:3 panel.
        	AppLog.debugWithTag(LOG_TAG, "display trace -- > setupPanels : layout = theme_edit_top_panel_3_5");
    		panel = View.inflate(this, R.layout.share_top_panel_3_5, null);
    		panelType = 1;
        }
        // wider screens
		else{
    		AppLog.debugWithTag(LOG_TAG, "display trace -- > setupPanels : layout = theme_edit_top_panel_2_3");
    		panel = View.inflate(this, R.layout.share_top_panel_2_3, null);
    		panelType = 2;
        }
		container.addView(panel, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        mFrameLayout = (RelativeLayout)findViewById(R.id.share_video_container);
        // An empty listener still makes the container clickable, so it takes taps on the video
        // area instead of letting them pass to views beneath.
        mFrameLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

        Intent intent = getIntent();
        if (intent != null) {
        	// Taken only from the launching intent; onResume depends on it having been set here
        	// before it loads the video.
        	filePath = intent.getStringExtra("extra_file_path");
        	AppLog.debugWithTag(LOG_TAG, "initDataFromIntent, path=" + filePath);
        }

		mVideoView = (VideoView) findViewById(R.id.share_video_view);
		mPlayButton = (Button) findViewById(R.id.share_play_button);

		AppLog.debugWithTag(LOG_TAG, "videoview trace -- > initViews : mVideoView == null ? " + String.valueOf(mVideoView == null));

		final View chinaShareLayout = findViewById(R.id.share_china);
		final View globalShareLayout = findViewById(R.id.share_global);
		if (isChinaRegion) {
			chinaShareLayout.setVisibility(View.VISIBLE);
			globalShareLayout.setVisibility(View.GONE);
		} else {
			chinaShareLayout.setVisibility(View.GONE);
			globalShareLayout.setVisibility(View.VISIBLE);
		}

        View v = findViewById(R.id.share_video_container);
        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)v.getLayoutParams();
        // Making the height equal the screen width gives a square video area.
        params.height = dm.widthPixels;

        v.setLayoutParams(params);

        AppLog.debugWithTag(LOG_TAG, "display trace -- > initViews : params.height = " + params.height);

        int height = 0;

        // Panel height is the screen width plus 54 scaled units for each step below type 2: type 0
        // adds 108, type 1 adds 54, type 2 adds nothing.
        height = dm.widthPixels + DimensionUtils.toPixelSize(this, DimensionUtils.scale(this, 54.0f)  *  (2 - panelType));

        v = findViewById(R.id.share_top_panel_container);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)v.getLayoutParams();

        params2.height = height ;
        AppLog.debugWithTag(LOG_TAG, "display trace -- > initViews : params2.height = " + params2.height);
        v.setLayoutParams(params2);

        View leftNavView = findViewById(R.id.share_top_bar);
        View rightNavView = findViewById(R.id.share_mid_bar);
        // Type 0 greys both bars, type 1 greys only the top bar, and type 2 leaves both
        // transparent.
        if(panelType == 0){
        	leftNavView.setBackgroundColor(getResources().getColor(R.color.title_bar_grey));
        	rightNavView.setBackgroundColor(getResources().getColor(R.color.title_bar_grey));
        }
        else if(panelType == 1){
        	leftNavView.setBackgroundColor(getResources().getColor(R.color.title_bar_grey));
        	rightNavView.setBackgroundColor(Color.TRANSPARENT);
        }
        else {
        	leftNavView.setBackgroundColor(Color.TRANSPARENT);
        	rightNavView.setBackgroundColor(Color.TRANSPARENT);
        }
	}

	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		if(bundle != null) {
			// mIsSharing is copied only when the saved flag is true, so a false saved value leaves
			// the field unchanged.
			if(bundle.getBoolean("isSharing")) {
				mIsSharing = bundle.getBoolean("isSharing");
			}
		}
		// Restores the position saved in onSaveInstanceState, so the next onPrepared seeks there
		// rather than starting over.
		releasedPos = bundle.getInt("extra_released_pos");

		AppLog.debugWithTag(LOG_TAG, "onRestoreInstanceState, releasedPos=" + releasedPos);


	}

	@Override
	protected void onStart() {
		AppLog.debugWithTag(LOG_TAG, "onStart");
		AppLog.debugWithTag(LOG_TAG, "-- onStart, setContentView");
		super.onStart();
		// The m calls here and in onPause run only outside development environments, one on start
		// and one on pause.
		if (!AppEnvironment.isDevelopment(this)) {
			m.a((Context) this).a(this);
		}
	}

	@Override
	protected void onRestart() {
		AppLog.debugWithTag(LOG_TAG, "onRestart");
		super.onRestart();

	}

	@Override
	protected void onResume() {
		int orientation = getResources().getConfiguration().orientation;
		AppLog.debugWithTag(LOG_TAG, "onResume, orientation="+orientation);
		super.onResume();

        // All buttons for the other region stay in the state the layout gives them; only the
        // current region's app checks run here.
        if (isChinaRegion) {
        	// show QQ share button only if QQ installed
			if (AppUtil.isPackageInstalled(this, ShareHelper.ShareTarget.QQ.toString())) {
				View qqLayout = findViewById(R.id.share_qq_btn_container);
				qqLayout.setVisibility(View.VISIBLE);
			}
			// show Weixin button only if Weixin installed
			if (AppUtil.isPackageInstalled(this, ShareHelper.ShareTarget.WEIXIN.toString())) {
				View weixinLayout = findViewById(R.id.share_weixin_btn_container);
				weixinLayout.setVisibility(View.VISIBLE);
			}
        } else {
        	// show facebook share button only if facebook installed
			if (AppUtil.isPackageInstalled(this, ShareHelper.ShareTarget.FACEBOOK.toString())) {
				View facebookLayout = findViewById(R.id.share_fb_btn_container);
				facebookLayout.setVisibility(View.VISIBLE);
			}
			// show instagram share button only if instagram installed
			if (AppUtil.isPackageInstalled(this, ShareHelper.ShareTarget.INSTAGRAM.toString())) {
				View instagramLayout = findViewById(R.id.share_insta_btn_container);
				instagramLayout.setVisibility(View.VISIBLE);
			}
			// show youtube share button only if youtube installed
			if (AppUtil.isPackageInstalled(this, ShareHelper.ShareTarget.YOUTUBE.toString())) {
				View youtubeLayout = findViewById(R.id.share_line_youtube_container);
				youtubeLayout.setVisibility(View.VISIBLE);
			}
        }

        AppLog.debugWithTag(LOG_TAG, "initMediaHolder");

        // Runs on every resume, so the URI is set again after onPause suspended the view; a
        // missing file shows the lost-video dialog instead.
        if(hasVideoFile()){
            AppLog.debugWithTag(LOG_TAG, "videoview trace -- > initMediaHolder : mVideoView == null ? " + String.valueOf(mVideoView == null));
            mVideoView.setOnCompletionListener(mCompletionListener);
            mVideoView.setOnErrorListener(mErrorListener);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
                public void onPrepared(final MediaPlayer mp) {
                	AppLog.debugWithTag(LOG_TAG, "MediaPlayer -- > onPrepared, releasedPos=" + releasedPos + ", mVideoView.getDuration()=" + mVideoView.getDuration());
                	// A position above zero means the user had already watched, so playback
                	// resumes there and no timer is set.
                	if (releasedPos > 0) {
                        mVideoView.seekTo(releasedPos);
                	} else {
                        // Integer math gives two fifths of the duration; for example 10000 ms
                        // gives 10000 / 5 * 2 = 4000 ms before notYetPlayed is cleared.
                        int duration = mVideoView.getDuration() / 5 * 2;
                    	final Timer firstPlayTimer = new Timer();
                    	firstPlayTimer.schedule(new TimerTask() {
                    		@Override
                    		public void run() {
                    			notYetPlayed = false;
                    			// The timer cancels itself once its one task has run, so its
                    			// thread does not stay alive.
                    			firstPlayTimer.cancel();
                    		}
                    	}, duration);
                	}
                }
            });
            mVideoView.setVideoURI(Uri.parse(filePath));
            AppLog.debugWithTag(LOG_TAG, "MediaPlayer -- > setVideoURI finish.");
        }else{
            AppLog.debugWithTag(LOG_TAG, filePath + " is not existed.");
            showLostVideoDialog();
        }

        AppLog.debugWithTag(LOG_TAG, "MediaRecorder -- > resume end.");
	}

	@Override
	protected void onPause() {
		AppLog.debugWithTag(LOG_TAG, "onPause");
        // The null checks cover pauses that come after onDestroy has cleared mVideoView.
        if(mVideoView != null && mFrameLayout != null){
        	AppLog.debugWithTag(LOG_TAG, "-- onStop, remvoe surface view");
	        if(mVideoView.isPlaying()){

	        	mVideoView.pause();

	        	mPlayButton.setVisibility(View.VISIBLE);

	        	// The position is kept only when the video was playing; otherwise the last value
	        	// in releasedPos stays.
	        	releasedPos = mVideoView.getCurrentPosition();

	        }
	        // Suspends the view in both cases; onResume sets the URI again to reload it.
	        mVideoView.suspend();
        }
		if (!AppEnvironment.isDevelopment(this)) {
			m.a((Context) this).a();
		}
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		AppLog.debugWithTag(LOG_TAG, "onSaveInstanceState, releasedPos=" + releasedPos);
		super.onSaveInstanceState(outState);
		// Both values go under the same keys that onRestoreInstanceState reads.
		outState.putBoolean("isSharing", mIsSharing);
		outState.putInt("extra_released_pos", releasedPos);
	}

	@Override
	protected void onStop() {
		boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		AppLog.debugWithTag(LOG_TAG, "onStop, isLandscape=" + isLandscape
				+ ", surfaceView != null? " + (mVideoView != null)
				+ ", frameLayout != null? " + (mFrameLayout != null));
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		AppLog.debugWithTag(LOG_TAG, "onDestroy");
		// Cleared so that cleanUp and onPause skip the view once the screen is gone.
		mVideoView = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		// Back does not return to whatever screen lies below. It brings CameraActivity to the
		// front, clearing any screens stacked above it, asks it to clear its record time, and
		// finishes this screen.
		case KeyEvent.KEYCODE_BACK: {
			Intent cameraIntent = new Intent(getApplicationContext(), CameraActivity.class);
			cameraIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			cameraIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			cameraIntent.putExtra("clear_record_time", true);
			startActivity(cameraIntent);
			finish();
			break;
		}
		default:
			// Every key other than back goes to the default handling, and its result is returned.
			handled = super.onKeyDown(keyCode, event);
			break;
		}

		return handled;
	}

	@Override
	public void onDetachedFromWindow() {
		AppLog.debugWithTag(LOG_TAG, "onDetachedFromWindow");
		super.onDetachedFromWindow();
	}

	public void onClickPlay(View v) {

		// Pause and play share one button handler; pausing stores the position, just as onPause
		// does.
		if (mVideoView.isPlaying()) {
            mVideoView.pause();

            releasedPos = mVideoView.getCurrentPosition();

            mPlayButton.setVisibility(View.VISIBLE);
        } else {
        	AppLog.debugWithTag(LOG_TAG, "start play, current position is " + releasedPos + ", and duration is " + mVideoView.getDuration());
        	//If the position is less than 200ms away from the end, move it to head.
        	if (Math.abs(mVideoView.getDuration() - releasedPos) < 200) {
				// The stored position is compared with the duration; for example a duration of
				// 5000 ms and releasedPos of 4900 ms differ by 100, which is under 200, so
				// playback restarts from 0.
				mVideoView.seekTo(0);
			}
            mVideoView.start();
            mPlayButton.setVisibility(View.GONE);
            notYetPlayed = false;

        }

	}

	private void pauseIfPlaying() {
		// Share handlers call this first so the video is stopped and its position kept before
		// another app takes over.
		if(mVideoView.isPlaying()){
        	mVideoView.pause();
        	releasedPos = mVideoView.getCurrentPosition();
        	mPlayButton.setVisibility(View.VISIBLE);
        }
	}

	public void onClickNew(View v) {
		AppLog.debugWithTag(LOG_TAG, "onClickNew");

		// Same flags and extra as the back key, so both routes bring the user back to the camera
		// the same way.
		Intent cameraIntent = new Intent(this, CameraActivity.class);
		cameraIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		cameraIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    cameraIntent.putExtra("clear_record_time", true);
		startActivity(cameraIntent);
		finish();
	}

	public void onClickLine(View v) {
		AppLog.debugWithTag(LOG_TAG, "onClickLine");

		// Each share handler follows the same order: pause, check the file, share with its target,
		// then make the tracking calls outside development.
		pauseIfPlaying();

		if(hasVideoFile()){
			ShareHelper.shareVideo(this, filePath, ShareHelper.ShareTarget.LINE);

			if (!AppEnvironment.isDevelopment(this)) {
				// The label passed to ai names the target; "&cd" is passed "Preview" before the
				// event and null after it.
				ad.a(this).d().a(ah.a.ERROR);
				m.a((Context) this).a("&cd", "Preview");
				m.a((Context) this).a(ai.a("SHARE", "LINE", "").a());
				m.a((Context) this).a("&cd", null);
			}
		}else{
			showLostVideoDialog();
		}
	}

	public void onClickFB(View v) {
		AppLog.debugWithTag(LOG_TAG, "onClickFB");

		pauseIfPlaying();

		if(hasVideoFile()){
			ShareHelper.shareVideo(this, filePath, ShareHelper.ShareTarget.FACEBOOK);

			if (!AppEnvironment.isDevelopment(this)) {
				ad.a(this).d().a(ah.a.ERROR);
				m.a((Context) this).a("&cd", "Preview");
				m.a((Context) this).a(ai.a("SHARE", "FACEBOOK", "").a());
				m.a((Context) this).a("&cd", null);
			}
		}else{
			showLostVideoDialog();
		}
	}


	public void onClickInsta(View v) {
		AppLog.debugWithTag(LOG_TAG, "onClickInsta");

		pauseIfPlaying();

		if(hasVideoFile()){
			ShareHelper.shareVideo(this, filePath, ShareHelper.ShareTarget.INSTAGRAM);

			if (!AppEnvironment.isDevelopment(this)) {
				ad.a(this).d().a(ah.a.ERROR);
				m.a((Context) this).a("&cd", "Preview");
				m.a((Context) this).a(ai.a("SHARE", "INSTAGRAM", "").a());
				m.a((Context) this).a("&cd", null);
			}
		}else{
			showLostVideoDialog();
		}
	}


	public void onClickYouTuBe(View v) {
		AppLog.debugWithTag(LOG_TAG, "onClickYouTuBe");

		pauseIfPlaying();

		if(hasVideoFile()){
			ShareHelper.shareVideo(this, filePath, ShareHelper.ShareTarget.YOUTUBE);

			if (!AppEnvironment.isDevelopment(this)) {
				ad.a(this).d().a(ah.a.ERROR);
				m.a((Context) this).a("&cd", "Preview");
				m.a((Context) this).a(ai.a("SHARE", "YOUTUBE", "").a());
				m.a((Context) this).a("&cd", null);
			}
		}else{
			showLostVideoDialog();
		}
	}


	public void onClickMore(View v) {
		AppLog.debugWithTag(LOG_TAG, "onClickMore");

		pauseIfPlaying();

		if(hasVideoFile()){
			ShareHelper.shareVideo(this, filePath, ShareHelper.ShareTarget.FROMSYSTEM);

			if (!AppEnvironment.isDevelopment(this)) {
				ad.a(this).d().a(ah.a.ERROR);
				m.a((Context) this).a("&cd", "Preview");
				m.a((Context) this).a(ai.a("SHARE", "MORE", "").a());
				m.a((Context) this).a("&cd", null);
			}
		}else{
			showLostVideoDialog();
		}
	}

	public void onClickQQ(View v) {
		AppLog.debugWithTag(LOG_TAG, "onClickQQ");

		pauseIfPlaying();

		if (hasVideoFile()) {
			ShareHelper.shareVideo(this, filePath, ShareHelper.ShareTarget.QQ);

			if (!AppEnvironment.isDevelopment(this)) {
				ad.a(this).d().a(ah.a.ERROR);
				m.a((Context) this).a("&cd", "Preview");
				m.a((Context) this).a(ai.a("SHARE", "QQ", "").a());
				m.a((Context) this).a("&cd", null);
			}
		} else {
			showLostVideoDialog();
		}
	}

	public void onClickWeiXin(View v) {
		AppLog.debugWithTag(LOG_TAG, "onClickWeixin");

		pauseIfPlaying();

		if (hasVideoFile()) {
			ShareHelper.shareVideo(this, filePath, ShareHelper.ShareTarget.WEIXIN);

			if (!AppEnvironment.isDevelopment(this)) {
				ad.a(this).d().a(ah.a.ERROR);
				m.a((Context) this).a("&cd", "Preview");
				m.a((Context) this).a(ai.a("SHARE", "WeiXin", "").a());
				m.a((Context) this).a("&cd", null);
			}
		} else {
			showLostVideoDialog();
		}
	}

	/**
	 * Stops the movie and lets its player go, before the screen closes.
	 */
	final void cleanUp() {
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
	}

	static boolean hasVideoFile(){
		// Starts from whether the path is non-empty; a null path makes the File constructor throw,
		// and the catch turns that into false.
		boolean isexists = !TextUtils.isEmpty(filePath);
		try{
			File f = new File(filePath);
			// A path that is set but points at no file on disk also counts as missing.
			if (!f.exists()) {
				isexists = false;
			}
		}catch(Throwable e){
			e.printStackTrace();
			isexists = false;
		}
		return isexists;
	}

	final void showLostVideoDialog(){

		// Repeated calls, for example from onResume and then from a share tap, show the dialog
		// only once.
		if(!mLostDialogShown){
			mLostDialogShown = true;
			View layout = (View) getLayoutInflater().inflate(
	                R.layout.share_pop_lost_video, null);

	        DialogInterface.OnClickListener l =new ShareDialogClickListener(this);
	        AlertDialog diag = new AlertDialog.Builder(this)
			.setPositiveButton(
				R.string.popup_btn_ok, l)
				.create();

	        diag.setView(layout);
	        // Taps outside do not close the dialog, so it is closed through its OK button.
	        diag.setCanceledOnTouchOutside(false);

	        diag.setOnDismissListener(new ShareDismissListener(this));

	        diag.show();
		}
	}

	private static boolean hasNavigationBar(Context context) {
		ViewConfiguration config = ViewConfiguration.get(context);
		boolean hasMenuKey = config.hasPermanentMenuKey();
		// A device is taken to have an on-screen navigation bar when it has no permanent menu key.
		boolean hasNaviBar = hasMenuKey ? false : true;
		return hasNaviBar;
	}

}
