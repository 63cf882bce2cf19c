/*
 * Streams camera or decoder frames into an OpenGL scene and draws them under an optional
 * motion-text overlay and a final background layer. Frame delivery and drawing run on different
 * threads: onFrameAvailable and requestRender raise a flag under the object lock, and needsSwap
 * consumes it on the GL thread before drawing anything. onGlInit must run before frames arrive,
 * because it creates the SurfaceTexture that getVideoTexture hands out. Overlay requests made
 * through setMotionText are only stored, and the next drawn frame builds the overlay so its GL
 * objects are made with the context current.
 */
package com.linecorp.linesnapmovie.opengl.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Build;

import com.linecorp.linesnapmovie.opengl.layer.BackgroundRenderer;
import com.linecorp.linesnapmovie.opengl.layer.TextThemeOverlay;
import com.linecorp.linesnapmovie.opengl.layer.ThemeOverlay;
import com.linecorp.linesnapmovie.opengl.layer.VideoSurfaceRenderer;
import com.linecorp.linesnapmovie.opengl.filter.FilterRenderer;
import com.linecorp.linesnapmovie.opengl.motiontext.MotionTextFactory.MotionTextType;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import jp.quatenex.app.util.AppLog;

public final class VideoThemeRender extends GLRenderer
		implements SurfaceTexture.OnFrameAvailableListener
{
	
	/**
	 * Fired from the render pass when an overlay created by setMotionText has stopped playing; the
	 * visible flag is then cleared, so each overlay triggers it at most once.
	 */
	public static interface ThemeReadyListener
	{
		void onReady( );
	}
	
	/**
	 * Both layers are only constructed here; their GL resources wait for onGlInit on the render
	 * thread.
	 */
	public VideoThemeRender( Context context, SurfaceTexture surfaceTexture, int width, int height, GlStateListener stateListener )
	{
		super( surfaceTexture, width, height, stateListener );
		mContext = context;
		mVideoRenderer = new VideoSurfaceRenderer( mContext, width, height );
		mFilterRenderer = new BackgroundRenderer( mContext, width, height );
	}
	
	public void setReadyListener( ThemeReadyListener readyListener ) {
		this.mReadyListener = readyListener;
	}
	
	/*
	 * (non-Javadoc)
	 * @see
	 * com.linecorp.linesnapmovie.opengl.render.GLRenderer#initGLComponents()
	 */
	@Override
	protected void onGlInit()
	{
		AppLog.debugWithTag( TAG, "render state trace -- > initGLComponents : method enter !!! " );
		mVideoRenderer.init( );
		// The texture exists only after the video renderer's init, so these two calls must stay in
		// this order.
		mVideoTexture = mVideoRenderer.getSurfaceTexture( );
		mVideoTexture.setOnFrameAvailableListener( this );
		mFilterRenderer.init( );
		AppLog.debugWithTag( TAG, "texture trace -- > initGLComponents : mVideoTexture is null ? " + String.valueOf( mVideoTexture == null ) );
	}
	
	/*
	 * (non-Javadoc)
	 * @see
	 * com.linecorp.linesnapmovie.opengl.render.GLRenderer#releaseGLComponents()
	 */
	@Override
	protected void onGlRelease()
	{
		// The overlay may still be null if no motion text was ever requested.
		if ( mThemeOverlay != null )
			mThemeOverlay.release( );
		mVideoRenderer.release( );
		mVideoTexture.release( );
		mVideoTexture.setOnFrameAvailableListener( null );
		mFilterRenderer.release( );
	}
	
	public void setMotionText( MotionTextType type, String text )
	{
		this.mMotionType = type;
		this.mText = text;
	}
	
	public void resetOverlay( )
	{
		if ( mThemeOverlay != null )
		{
			mMotionTextVisible = false;
			mThemeOverlay.reset( );
		}
	}
	
	public SurfaceTexture getVideoTexture( )
	{
		AppLog.debugWithTag( TAG, "texture trace -- > getVideoTexture : mVideoTexture is null ? " + String.valueOf( mVideoTexture == null ) );
		return mVideoTexture;
	}
	
	public void setVideoSize( int videoWidth, int videoHeight, int facing, int rotate )
	{
		AppLog.debugWithTag( TAG, "videosize trace -- > setVideoSize : " + "width = " + videoWidth + ", height = " + videoHeight + ", facing = " + facing + ", orientation = " + rotate );
		// Skipping two frames after a reconfiguration instead of the initial five; see needsSwap.
		mNumSkipFrames = 2;
		mVideoRenderer.setVideoSize( videoWidth, videoHeight, facing, rotate );
	}
	
	public void setDefaultVideoSize( )
	{
		AppLog.debugWithTag( TAG, "videosize trace -- > setVideoSize : width = 480, height = 480" );
		mVideoRenderer.setSize( 480, 480 );
		if ( mThemeOverlay != null )
			mThemeOverlay.setSize( 480, 480 );
	}
	
	@Override
	public void onFrameAvailable( SurfaceTexture surfaceTexture )
	{
		// Runs on whatever thread the SurfaceTexture delivers frames on, so the flags shared with
		// needsSwap are set under the same lock; a new frame also ends a pause.
		synchronized ( this )
		{
			mPaused = false;
			flag = true;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.linecorp.linesnapmovie.opengl.render.GLRenderer#drawFrame()
	 */
	@Override
	protected boolean needsSwap( )
	{
		synchronized ( this )
		{
			// No pending frame, or paused: nothing is drawn and false is returned.
			if ( !flag || mPaused )
				return false;
			// Latches the newest frame into the external texture; this must run on the GL thread,
			// once per raised flag.
			mVideoTexture.updateTexImage( );
			flag = false;
		}
		// these models do not draw the first frames after a (re)configuration
		if ( mNumSkipFrames > 0 )
		{
			// The counter falls on every device, but only the two listed models return without
			// drawing while it is positive.
			mNumSkipFrames--;
			if ( Build.MODEL.equals( "D6653" ) || Build.MODEL.equals( "SO-03F" ) )
				return false;
		}
		if ( mPostFadeinTime > 0 )
		{
			// Before the first drawn frame mLastFrameTime is 0, so it is set to now and the first
			// step subtracts roughly nothing.
			if ( mLastFrameTime < 1 )
				mLastFrameTime = System.currentTimeMillis( );
			// Counts down by wall time between drawn frames: 500 ms remaining and 30 ms since the
			// last frame leaves 470; at zero or below the fade state switches to 0 and the timer
			// goes idle at -1.
			mPostFadeinTime -= System.currentTimeMillis( ) - mLastFrameTime;
			AppLog.debugWithTag( TAG, "fading trace -- > updatePostFadeout : mPostFadeinTIme = " + mPostFadeinTime );
			if ( mPostFadeinTime <= 0 )
			{
				setFadeState( 0 );
				mPostFadeinTime = -1;
			}
		}
		// Same countdown as the fade-in, but it switches the fade state to 1 when it expires.
		if ( mPostFadeoutTime > 0 )
		{
			if ( mLastFrameTime < 1 )
				mLastFrameTime = System.currentTimeMillis( );
			mPostFadeoutTime -= System.currentTimeMillis( ) - mLastFrameTime;
			AppLog.debugWithTag( TAG, "fading trace -- > updatePostFadeout : mPostFadeoutTime = " + mPostFadeoutTime );
			if ( mPostFadeoutTime <= 0 )
			{
				setFadeState( 1 );
				mPostFadeoutTime = -1;
			}
		}
		
		// A pending request replaces any current overlay; type codes at or above the first
		// user-text type get the overlay that renders mText.
		if ( mMotionType != MotionTextType.MOTION_TEXT_NONE )
		{
			if ( mThemeOverlay != null )
				mThemeOverlay.release( );
			if ( mMotionType.getTypeCode( ) >= MotionTextType.MOTION_TEXT_YOURTEXT_1.getTypeCode( ) )
			{
				mThemeOverlay = new TextThemeOverlay( mContext, mMotionType, width, height, true, mText );
			}
			else
			{
				mThemeOverlay = new ThemeOverlay( mContext, mMotionType, width, height, true );
			}
			mThemeOverlay.init( );
			// Clearing the request keeps the overlay from being rebuilt on every frame.
			mMotionType = MotionTextType.MOTION_TEXT_NONE;
			mMotionTextVisible = true;
		}
		GLES20.glClearColor( 0.0f, 0.0f, 0.0f, 1.0f );
		GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT );
		mVideoRenderer.draw( );
		// An overlay that has finished playing is no longer drawn; the first frame after that
		// notifies the ready listener.
		if ( mThemeOverlay != null && mThemeOverlay.isPlaying( ) )
		{
			mThemeOverlay.draw( );
		}
		else if ( mMotionTextVisible && mReadyListener != null ) {
			mReadyListener.onReady( );
			mMotionTextVisible = false;
		}
		// Drawn last, so this layer sits above both the video and the overlay.
		mFilterRenderer.draw( );
		// Waits for the GPU, so mLastFrameTime marks the end of the finished frame and the fade
		// countdowns measure whole frame intervals.
		GLES20.glFinish( );
		mLastFrameTime = System.currentTimeMillis( );
		return true;
	}
	
	/**
	 * Holds the last frame on screen until the video delivers a new one.
	 */
	public void pause( )
	{
		synchronized ( this )
		{
			mPaused = true;
		}
	}
	
	/**
	 * Draws the current video frame again on the next pass.
	 */
	public void requestRender( )
	{
		synchronized ( this )
		{
			mPaused = false;
			flag = true;
		}
	}
	
	public void setRenderParams( FilterRenderer filterRenderer )
	{
		synchronized ( this )
		{
			mVideoRenderer.setFilter( filterRenderer );
		}
	}
	
	private void setFadeState( int fadeState )
	{
		if ( mVideoRenderer != null )
		{
			mVideoRenderer.setFadeState( fadeState );
		}
	}
	
	public void startPostFadeout( )
	{
		AppLog.debugWithTag( TAG, "fading out trace -- > postFadeout : mPostFadeoutTime = -99" );
		mPostFadeoutTime = -99;
	}
	
	private static final String TAG = "VideoThemeRender";
	
	private VideoSurfaceRenderer mVideoRenderer = null;
	private ThemeOverlay mThemeOverlay = null;
	private BackgroundRenderer mFilterRenderer = null;
	private SurfaceTexture mVideoTexture;
	private Context mContext = null;
	/**
	 * Raised by onFrameAvailable and requestRender, cleared once needsSwap has latched the frame;
	 * guarded by the object lock.
	 */
	private boolean flag = false;
	private boolean mPaused = false;
	private String mThemePath = null;
	/**
	 * Positive values are milliseconds left on a fade countdown; -1 means idle.
	 */
	private volatile long mPostFadeinTime = -1;
	private volatile long mPostFadeoutTime = -1;
	private long mStartTime = -1;
	private MotionTextType mMotionType = MotionTextType.MOTION_TEXT_NONE;
	private String mText = null;
	private volatile boolean mMotionTextVisible = false;
	private ThemeReadyListener mReadyListener = null;
	private long mLastFrameTime = 0;
	/**
	 * Starts at 5 for the first configuration; setVideoSize resets it to 2.
	 */
	private int mNumSkipFrames = 5;
	private NumberFormat mNumberFormat = new DecimalFormat( "00000" );
	private int mFrameCount = 0;
	
}
