/*
 * Turns a task's list of video clips into a rendered movie, frame by frame. The constructor starts
 * MergeAudioTask, which counts frames, copies the chosen background music out of assets and fades
 * it with ffmpeg, then posts message 2 to mMSGHandler. initRenderer() sets up the PBufferRenderer
 * and makes the first updateFrame() call. From then on, updateFrame() and captureFrame() alternate
 * for each frame. updateFrame() decodes the next clip frame and hands it to the renderer;
 * captureFrame() reads the pixels back, queues them in a one-slot queue and calls updateFrame()
 * again. After the last clip, the last image is repeated for up to 50 frames before end-of-stream
 * is queued, and progress goes out as broadcasts and a foreground notification.
 */
package com.linecorp.linesnapmovie.opengl.recorder;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.linecorp.linesnapmovie.ApplicationHolder;
import com.linecorp.linesnapmovie.activity.ThemeEditActivity;
import com.linecorp.linesnapmovie.model.ClipModel;
import com.linecorp.linesnapmovie.model.FrameData;
import com.linecorp.linesnapmovie.model.RecordModel;
import com.linecorp.linesnapmovie.opengl.filter.FilterFactory;
import com.linecorp.linesnapmovie.opengl.motiontext.MotionTextFactory.MotionTextType;
import com.linecorp.linesnapmovie.opengl.render.PBufferRenderer;
import com.linecorp.linesnapmovie.opengl.render.TextureSurfaceRenderer.GlStateListener;
import com.linecorp.linesnapmovie.opengl.util.PerformanceTimer;
import com.linecorp.linesnapmovie.service.AudioGrabber;
import com.linecorp.linesnapmovie.share.RecordStorage;
import com.linecorp.snapmovie.R;
import com.linecorp.snapmovie.jni.FFmpegLauncher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import jp.quatenex.app.util.AppLog;

import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.OpenCVFrameConverter;
import org.bytedeco.opencv.global.opencv_core;
import org.bytedeco.opencv.global.opencv_imgproc;
import org.bytedeco.opencv.opencv_core.IplImage;

/**
 * Subclasses supply initialize(), which the constructor and stopAndCleanup() both call, and
 * onClipReady(), which initRenderer() calls just before it asks for the first frame. Every state
 * field below is shared by the decode path, the capture path and the background counting task.
 */
public abstract class BaseRecorderTask implements RecorderControl {
	private static final String TAG = BaseRecorderTask.class.getSimpleName();

	protected Context mContext = null;
	/**
	 * Counts the tail frames that repeat the last image after all clips are used up; updateFrame()
	 * stops at 50.
	 */
	protected int mCMOTTotalFrames = 0;
	protected VideoDeco mTaskInfo = null;
	protected String mOutputPath = null;
	/**
	 * Written by countFrames() on the AsyncTask thread and read by the frame loop. initRenderer()
	 * then adds the 50 tail frames to it, so from that point it is the denominator for processing
	 * progress.
	 */
	protected volatile int mTotalFrames = 0;
	protected int mFrameIndex = 0;
	protected int mFrameSlideIndex = 9;
	protected int mFrameWidth = 0;
	protected int mFrameHeight = 0;
	/**
	 * mVideoTimeStamp is the timestamp of the frame now being rendered. startVideoGrabber() sets
	 * mPBufferVideoTimeStampSet to the previous timestamp plus 35000, which keeps timestamps
	 * rising across clip boundaries.
	 */
	protected long mVideoTimeStamp = 0;
	protected long mAudioTimeStamp = 0;
	protected long mAudioTimeStampFade = 0;
	protected long mPBufferVideoTimeStampSet = 0;
	/**
	 * These default target sizes are used when the task gives a width of 0 or less; otherwise the
	 * task's width and height replace them.
	 */
	protected int mTargetFrameWidth = 1280;
	protected int mTargetFrameHeight = 720;
	protected List<ClipModel> mPBufferVideoPathList = null;
	protected PBufferRenderer mPBufferRenderer = null;
	protected AudioGrabber mFrameGrabber = null;
	protected IplImage mTempImage = null;
	protected OpenCVFrameConverter.ToIplImage mFrameConverter = new OpenCVFrameConverter.ToIplImage();
	protected String mSelectedBGMPath = null;
	protected String mSelectedBGMTempPath = null;
	/**
	 * Starts at -1 so that the first startVideoGrabber() call moves it to clip index 0.
	 */
	protected int mPBufferVideoIndex = -1;
	protected boolean mRecording = false;
	/**
	 * Becomes true once the last clip runs out of frames, and switches updateFrame() into tail
	 * mode, where the last image is repeated.
	 */
	protected boolean mCurMOTAvailable = false;
	/**
	 * Holds the last progress fraction that was broadcast. Both progress methods use it to send a
	 * broadcast only after a gain of more than 0.01. countFrames() can push it up to 1.0, and
	 * initRenderer() sets it back to 0 for the processing stage.
	 */
	protected float mProgress = 0.0f;
	/**
	 * Volatile because release() may set it from another thread. It is read inside countFrames()
	 * and at the start of each updateFrame() call.
	 */
	protected volatile boolean mReleaseFlag = false;
	protected String mMoviePath = null;

	/**
	 * Holds one slot, so put() blocks until the consumer has taken the previous message. Each
	 * frame therefore waits for the one before it to be taken.
	 */
	protected BlockingQueue<EncodeMessage> mImgBlockQueue = new ArrayBlockingQueue<EncodeMessage>(1);
	protected NotificationCompat.Builder mNotificationBuilder = null;
	protected long mStartTime = 0;
	protected int mTempTotalFrames = 0;
	protected long mTotalDuration = 0;
	protected int mVideoWidth = 0;
	protected int mVideoHeight = 0;
	/**
	 * Set by initRenderer() and startVideoGrabber(), and cleared by the first decoded frame of a
	 * clip once the buffers have been sized again.
	 */
	protected boolean mInitOnce = false;
	protected boolean mTransposeFrameImage = false;
	private ClipModel mPBufferVideoCurMovie = null;
	/**
	 * Holds the progress at which thumbImage was last rebuilt; captureFrame() rebuilds it after
	 * more than 0.03 of further progress.
	 */
	protected float mLastThumbnailProgress = 0.0f;
	protected Bitmap thumbImage = null;

	/**
	 * Holds the rendered pixels from the last captureFrame(); updateVideoProgress() attaches a
	 * thumbnail only after this is set.
	 */
	protected IntBuffer mResultPixels = null;

	@SuppressLint("HandlerLeak")
	protected Handler mMSGHandler = new TaskHandler(this);
	protected GlStateListener mGLSurfaceViewCallback = new ProgressMessenger(this);
	protected Notification mLineNotification = null;

	/**
	 * Pads the saved-frame index to five digits, so index 7 becomes "00007".
	 */
	protected NumberFormat mNumberFormat = new DecimalFormat("00000");

	protected int mImageSaveIndex = 0;

	public BaseRecorderTask(Context context, VideoDeco taskInfo) {

		mContext = context;
		mNotificationBuilder = new NotificationCompat.Builder(mContext);
		mTaskInfo = taskInfo;
		mPBufferVideoPathList = mTaskInfo.recordModel.getClips();
		mMoviePath = mTaskInfo.recordModel.getMoviePath();


		mReleaseFlag = false;

		// A new instance always has mRecording false, so this block runs on every construction.
		// The flag is set before MergeAudioTask starts, so countFrames() sees it as true.
		if (mRecording == false) {
			initialize();
			mRecording = true;
			mFrameIndex = 0;
			mFrameSlideIndex = 9;
			mProgress = 0.0f;
			if (mTaskInfo.width > 0) {
				mTargetFrameWidth = mTaskInfo.width;
				mTargetFrameHeight = mTaskInfo.height;
			} else {
				mTargetFrameWidth = 1280;
				mTargetFrameHeight = 720;
			}

			AppLog.debugWithTag(TAG, "FrameSize trace -- > getTargetFrameSize : mTargetFrameWidth = " + mTargetFrameWidth + ", mTargetFrameHeight = " + mTargetFrameHeight);
			// Rendering does not start here. It waits until the background task has counted frames
			// and prepared the music, and then posts its message.
			new MergeAudioTask(this).execute((Void) null);
		}

	}

	@Override
	public final boolean isActive() {
		return mRecording;
	}
	
	/**
	 * Returns true only when the task info has fromLine == 1, and false when there is no task
	 * info; it does not check whether encoding has ended.
	 */
	@Override
	public final boolean isFinished() {
		boolean result = false;
		if (mTaskInfo != null) {
			result = mTaskInfo.fromLine == 1;
		}
		return result;
	}

	@Override
	public final void release() {
		AppLog.debugWithTag(TAG, "VPS trace -- > stopEncode : method enter !!!");
		if (mRecording) {
			AppLog.debugWithTag(TAG, "cancel trace -- > stopEncode :    ");
			mReleaseFlag = true;
		}
	}

	protected abstract void onClipReady();

	protected abstract void initialize();

	/**
	 * Requires countFrames() to have run already, because the 50 tail frames are added to its
	 * total. The order is: reset counters, create and start the renderer, extend the total, start
	 * motion text, set the fade-out point, call onClipReady(), then request the first frame.
	 */
	protected final void initRenderer() {
		mStartTime = System.currentTimeMillis();
		FilterFactory.FilterType filterType = mTaskInfo.theme;
		mInitOnce = true;
		mFrameIndex = 0;
		mFrameSlideIndex = 9;
		mProgress = 0.0f;
		MotionTextType textType = mTaskInfo.motionText;
		AppLog.debugWithTag(TAG, "text trace -- > initPBufferRender :  mContentTextString = " + mTaskInfo.contentText);
		mPBufferRenderer = new PBufferRenderer(mContext, mTargetFrameWidth, mTargetFrameHeight, textType,
				mTaskInfo.contentText, mGLSurfaceViewCallback);
		mPBufferRenderer.setFilter(FilterFactory.createFilter(mContext, filterType));
		mPBufferRenderer.start();

		//init total frame for make cmot
		mTotalFrames += 50;

		// Motion text starts only when the task chose a type other than MOTION_TEXT_NONE.
		if (MotionTextType.MOTION_TEXT_NONE != mTaskInfo.motionText) {
			mPBufferRenderer.startMotionText();
		}

		// The renderer's frame total excludes the 50 tail frames and a further 30 frames. For
		// example, with 300 counted frames: mTotalFrames becomes 350, and the renderer is given
		// 350 - 30 - 50 = 270.
		final int crossMovieFrameCount = 30;
		if (null != mPBufferVideoPathList && mPBufferVideoPathList.size() > 0) {
			mPBufferRenderer.setFadeOutFrames(mTotalFrames - crossMovieFrameCount - 50);
		}

		// onClipReady() runs before updateFrame(), so the subclass can set up its clip and grabber
		// state before the first grab.
		onClipReady();

		updateFrame();
	}

	/**
	 * Broadcasts the error action, with the fromLine flag, and then shows a foreground
	 * notification with id 1. Tapping it opens the launcher activity of one of two packages,
	 * chosen by whether fromLine == 1.
	 */
	protected final void sendErrorNotification() {
		Intent errorIntent = new Intent();
		errorIntent.setAction("com.linecorp.snapmovie.action.VIDEO_PROCESS_ERROR");
		errorIntent.putExtra("key_video_is_from_line", mTaskInfo != null ? (mTaskInfo.fromLine == 1) : false);
		mContext.sendBroadcast(errorIntent);

		mNotificationBuilder.setContentTitle(mContext.getString(R.string.app_name)).setContentText(mContext.getString(R.string.push_message_error))
				.setWhen(System.currentTimeMillis()).getNotification();
		mNotificationBuilder.setSmallIcon(R.drawable.ico_notification, 0);
		mLineNotification = mNotificationBuilder.getNotification();
		mLineNotification.tickerText = mContext.getString(R.string.push_message_error);
		mLineNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		// For fromLine == 1 the tap goes to the other app's launcher activity; otherwise it goes
		// to this app's own launcher activity.
		if (mTaskInfo.fromLine == 1) {
			Intent mainIntent = new Intent("android.intent.action.MAIN");
			mainIntent.setPackage("jp.quatenex.line.android");
			ResolveInfo homeResolveInfo = mContext.getPackageManager().resolveActivity(mainIntent, 32);
			ActivityInfo homeActivityInfo = homeResolveInfo.activityInfo;

			Intent i = new Intent();
			i.setAction(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			i.setComponent(new ComponentName(homeActivityInfo.packageName, homeActivityInfo.name));
			i.setFlags(i.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			mLineNotification.contentIntent = PendingIntent.getActivity(mContext, 0, i,
					PendingIntent.FLAG_CANCEL_CURRENT);
		} else {
			Intent mainIntent = new Intent("android.intent.action.MAIN");
			mainIntent.setPackage("com.linecorp.snapmovie");
			ResolveInfo homeResolveInfo = mContext.getPackageManager().resolveActivity(mainIntent, 32);
			ActivityInfo homeActivityInfo = homeResolveInfo.activityInfo;

			Intent i = new Intent();
			i.setAction(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			i.setComponent(new ComponentName(homeActivityInfo.packageName, homeActivityInfo.name));
			i.setFlags(i.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			mLineNotification.contentIntent = PendingIntent.getActivity(mContext, 0, i,
					PendingIntent.FLAG_CANCEL_CURRENT);
		}

		((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, mLineNotification);
		((Service) mContext).startForeground(1, mLineNotification);
	}

	/**
	 * Marks recording as stopped and queues a stop message carrying the cancelled flag. That put
	 * can block until the consumer takes the frame already in the queue. It then runs the
	 * subclass's initialize(). Any throwable is printed and swallowed, so callers always continue.
	 */
	protected final void stopAndCleanup(boolean canceled) {
		AppLog.debugWithTag(TAG, "VPS trace -- > stopAndCleanup : method enter !!!");
		try {
			mRecording = false;
			AppLog.debugWithTag(TAG, "encode trace -- > postStopEncodingVideo : method enter !!!");
			EncodeMessage msg = new EncodeMessage();
			msg.cancelled = canceled;
			msg.stopRequested = true;
			try {
				mImgBlockQueue.put(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			initialize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works as a state machine, checked in this order: a release request, then recording ended,
	 * then tail mode, then normal decoding. Each call produces at most one frame for the renderer,
	 * or queues one control message. Any throwable ends the job through stopAndCleanup(true) and
	 * an error notification.
	 */
	private void updateFrame() {
		try {
			// The release check comes first, so a cancel wins even while frames are still left. A
			// user cancel passes false to stopAndCleanup(); only the error path below passes true.
			if (mReleaseFlag) {
				if (mRecording) {
					AppLog.debugWithTag(TAG, "cancel trace -- > updateFrame :    ");
					stopAndCleanup(false);
					mReleaseFlag = false;
					Intent canceledIntent = new Intent();
					canceledIntent.setAction("com.linecorp.snapmovie.action.VIDEO_PROCESS_CANCELLED");
					canceledIntent.putExtra("key_video_is_from_line", (mTaskInfo != null && mTaskInfo.fromLine == 1));
					mContext.sendBroadcast(canceledIntent);
				}
			} else if (mRecording == false) {
				try {
					if (mFrameGrabber != null) {
						mFrameGrabber.stop();
					}
					EncodeMessage msg = new EncodeMessage();
					msg.endOfStream = true;
					try {
						mImgBlockQueue.put(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} catch (FrameGrabber.Exception e) {
					e.printStackTrace();
				}

			} else if (mCurMOTAvailable) {
				// all clips consumed: render up to 50 more frames from the last image
				if (mCurMOTAvailable && mCMOTTotalFrames < 50) {
					mFrameIndex++;
					mCMOTTotalFrames++;
					updateVideoProgress(false);
					// Tail frames have no source timestamp, so each one advances the timestamp by
					// a fixed 35000.
					mVideoTimeStamp += 35000L;
					mPBufferRenderer.updateFrame(new FrameData(mTempImage.getIntBuffer(),
							mFrameWidth, mFrameHeight));
				} else {
					// On the call after the 50th tail frame, recording is marked as ended and 100%
					// progress is reported. The recursive call then enters the branch above and
					// queues end-of-stream.
					mRecording = false;
					updateVideoProgress(true);
					updateFrame();
				}

				AppLog.debugWithTag(TAG, "progress trace -- > updateVideoFrame :  mFrameIndex = " + mFrameIndex
						+ ", mTotalFrames = " + mTotalFrames);
				AppLog.debugWithTag(TAG, "progress trace -- > updateVideoFrame :  mVideoTimeStamp = " + mVideoTimeStamp
						+ ", mTotalDuration = " + mTaskInfo.recordModel.getDuration() + ", duration in player = "
						+ mTotalDuration);
			} else {
				try {

					PerformanceTimer.start();
					// grabImage() returns null when the current clip is used up; the else branch
					// below handles that case.
					IplImage frame = mFrameConverter.convert(mFrameGrabber.grabImage());
					PerformanceTimer.logCallerElapsed(TAG);

					AppLog.debugWithTag(TAG, "recorder trace -- > updateVideoFrame :  = mFrameGrabber.getFrameNumber() "
							+ mFrameGrabber.getFrameNumber());

					if (frame != null) {
						mFrameIndex++;
						updateVideoProgress(false);
						// mInitOnce is set by initRenderer() and startVideoGrabber(), so buffers
						// are sized again on the first frame of each clip. A transpose is flagged
						// when the decoded width differs from the width MediaPlayer reported. A
						// reported width of 0 means the size was unknown.
						if (mInitOnce) {
							if (mVideoWidth > 0
									&& mVideoWidth != mFrameGrabber.getImageWidth()) {
								mTransposeFrameImage = true;
							} else {
								mTransposeFrameImage = false;
							}
							mFrameWidth = mFrameGrabber.getImageWidth();
							mFrameHeight = mFrameGrabber.getImageHeight();

							try {
								if (mTempImage != null) {
									mTempImage.release();
									mTempImage = null;
								}
							} catch (Throwable e) {
								e.printStackTrace();
							}
							mTempImage = IplImage.create(mFrameWidth, mFrameHeight, 8, 4);
							mPBufferRenderer.setVideoInfo(mVideoWidth, mVideoHeight, mPBufferVideoCurMovie.getBack(), mPBufferVideoCurMovie.getRotation());
							AppLog.debugWithTag(TAG, "transpose trace -- > updateIPImages :  needTranspose = "
									+ mTransposeFrameImage);
							mInitOnce = false;
						}
						PerformanceTimer.start();
						AppLog.debugWithTag(TAG, "transpose trace -- > updateVideoFrame :  needTranspose = "
								+ mTransposeFrameImage);
						// A clip with getBack() > 0 is mirrored around the vertical axis, in
						// place, before the color conversion.
						if (mPBufferVideoCurMovie.getBack() > 0) {
							opencv_core.cvFlip(frame, frame, 1);
						}
						// Converts the decoded BGR frame into the 4-channel mTempImage, which is
						// the buffer handed to the renderer.
						opencv_imgproc.cvCvtColor(frame, mTempImage, opencv_imgproc.CV_BGR2RGBA);
						PerformanceTimer.logElapsed(TAG,
								PerformanceTimer.getCallerMethodName() + " . cvCvtColor");

						// Example: with an offset of 1,035,000 and a grabber timestamp of 40,000,
						// the frame is stamped 1,075,000.
						mVideoTimeStamp = mPBufferVideoTimeStampSet
								+ (mFrameGrabber.getTimestamp());
						AppLog.debugWithTag(TAG, "recorder trace -- > TimeStemp video = " + mVideoTimeStamp);
						AppLog.debugWithTag(TAG,
								"videosize trace -- > updateVideoFrame : width = " + mFrameGrabber.getImageWidth() + ", height = " + mFrameGrabber.getImageHeight());
						mPBufferRenderer.updateFrame(new FrameData(mTempImage.getIntBuffer(),
								mFrameGrabber.getImageWidth(), mFrameGrabber.getImageHeight()));
					} else {
						// If clips remain, the next one is opened; otherwise tail mode begins.
						// Either way, the recursive call produces this turn's frame, so the
						// renderer still gets exactly one frame.
						if (mPBufferVideoIndex < mPBufferVideoPathList.size() - 1) {
							startVideoGrabber();
						} else {
							mCurMOTAvailable = true;
						}
						updateFrame();
					}

					AppLog.debugWithTag(TAG, "progress trace -- > updateVideoFrame :  mFrameIndex = " + mFrameIndex
							+ ", mTotalFrames = " + mTotalFrames);
					AppLog.debugWithTag(TAG, "progress trace -- > updateVideoFrame :  mVideoTimeStamp = " + mVideoTimeStamp
							+ ", mTotalDuration = " + mTaskInfo.recordModel.getDuration() + ", duration in player = "
							+ mTotalDuration);
				} catch (Exception e) {
					e.printStackTrace();
					// Rethrown, so the outer catch treats any decode failure as an error and
					// cancels.
					throw new Exception("Error in updateAudioFrame");
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			stopAndCleanup(true);
			AppLog.debugWithTag(TAG, "Error trace -- > updateFrame : method enter !!!");
			sendErrorNotification();
		}

	}

	/**
	 * The broadcast carries the output path and the fromLine flag, and carries the media URI only
	 * when one is given.
	 */
	protected final void sendFinishBroadcast(Uri uri) {
		Intent finishIntent = new Intent();
		finishIntent.setAction("com.linecorp.snapmovie.action.VIDEO_PROCESS_FINISH");
		boolean flag = (mTaskInfo != null && mTaskInfo.fromLine == 1);
		if (uri != null) {
			finishIntent.putExtra("key_video_uri", uri.toString());
		}
		finishIntent.putExtra("key_video_is_from_line", flag);
		finishIntent.putExtra("key_video_path", mOutputPath);
		// the done notification is up before the broadcast ends the job (and the service)
		updateNotification(100, true);
		mContext.sendBroadcast(finishIntent);
	}

	/**
	 * Pass 1 sums the container-reported frame counts and durations, which gives the denominator
	 * for preparing progress. Pass 2 decodes every frame to get the real count, which then
	 * replaces mTotalFrames. A clip whose grabber fails to start adds nothing, but the grabber is
	 * still stopped. A release request stops pass 2 early, and mTotalFrames then holds only the
	 * partial count.
	 */
	protected final void countFrames() {

		mTotalFrames = 0;
		mTotalDuration = 0;
		mTempTotalFrames = 0;
		if (mPBufferVideoPathList != null) {
			for (ClipModel cm : mPBufferVideoPathList) {
				AudioGrabber tempGrabber = null;
				tempGrabber = new AudioGrabber(cm.getPath());
				try {
					tempGrabber.start();
					mTotalFrames += tempGrabber.getLengthInFrames();
					mTotalDuration += tempGrabber.getLengthInTime();
					AppLog.debugWithTag(TAG, "video length trace -- > countFrames :  mTempTotalFrames =  " + mTempTotalFrames);
					AppLog.debugWithTag(TAG, "video length trace -- > countFrames :  mGrabber.getLengthInFrames() =  " + tempGrabber.getLengthInFrames());
					AppLog.debugWithTag(TAG, "video length trace -- > countFrames :  mGrabber.getLengthInTime() =  " + tempGrabber.getLengthInTime());
					AppLog.debugWithTag(TAG, "video length trace -- > countFrames :  mGrabber.getFrameRate() =  " + tempGrabber.getFrameRate());
				} catch (FrameGrabber.Exception e) {
					e.printStackTrace();
				} finally {
					try {
						tempGrabber.stop();
					} catch (FrameGrabber.Exception e) {
						e.printStackTrace();
					}
				}
			}

			for (ClipModel cm : mPBufferVideoPathList) {
				AudioGrabber tempGrabber = null;
				tempGrabber = new AudioGrabber(cm.getPath());
				try {
					tempGrabber.start();
					while (tempGrabber.grabNextFrame(false, false) != null) {
						mTempTotalFrames++;
						// Pass 2 can decode more frames than pass 1 reported, so the integer
						// percentage is capped at 100; a pass 1 that counted no frames gives 100.
						int progressTotal = mTempTotalFrames * 100 / Math.max(mTotalFrames, 1);
						if (progressTotal > 99) {
							progressTotal = 100;
						}
						// Drives the 0 to 1 progress value in the prepare broadcasts, which is
						// clamped to 1.0 above 0.99.
						float progress = mTempTotalFrames / (float) mTotalFrames;
						// Example: if the last value sent was 0.10, the next broadcast goes out
						// only once progress passes 0.11.
						if (progress - this.mProgress > 0.01f) {
							Intent progressIntent = new Intent();
							progressIntent.setAction("com.linecorp.snapmovie.action.VIDEO_PREPARE_PROGRESS");
							if (progress > 0.99f) {
								progress = 1.0f;
							}
							boolean fromLine = mTaskInfo != null ? (mTaskInfo.fromLine == 1) : false;
							Bundle bundle = new Bundle();
							bundle.putFloat("key_video_progress", progress);
							bundle.putBoolean("key_video_is_from_line", fromLine);
							progressIntent.putExtra("key_video_data", bundle);
							mProgress = progress;
							mContext.sendBroadcast(progressIntent);
							// mRecording is set before this task runs, so this normally shows the
							// in-progress notification.
							updateNotification(progressTotal, !mRecording);
						}
						AppLog.debugWithTag(TAG, "VPS trace -- > progress -- updateVideoProcessingProgress  :  progress =  " + progressTotal);
						if (mReleaseFlag) {
							AppLog.debugWithTag(TAG, "cancel trace -- > countFrames :  1  ");
							break;
						}
					}
					// The inner break ends only the frame loop; this check also leaves the clip
					// loop.
					if (mReleaseFlag) {
						AppLog.debugWithTag(TAG, "cancel trace -- > countFrames :  2  ");
						break;
					}
				} catch (FrameGrabber.Exception e) {
					e.printStackTrace();
				} finally {
					try {
						tempGrabber.stop();
					} catch (FrameGrabber.Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Replaces the container-reported estimate with the decoded count, or with the partial
		// count if the pass was cancelled.
		mTotalFrames = mTempTotalFrames;

	}

	/**
	 * Moves to the next clip and stops the previous grabber. It then opens a new grabber at 30
	 * fps, asks MediaPlayer for the reported video size and sets the timestamp offset. Finally it
	 * starts the grabber and flags the per-clip re-initialization. A start failure is rethrown as
	 * a plain Exception, and updateFrame() turns that into an error.
	 */
	protected final void startVideoGrabber() throws Exception {
		AppLog.debugWithTag(TAG, "recorder trace -- > startVideoGrabber : method enter !!!  ");
		AppLog.debugWithTag(TAG, "recorder trace -- > updatePBufferVideoPath : method enter !!!  ");
		int nextIndex = mPBufferVideoIndex + 1;
		mPBufferVideoIndex = nextIndex;
		if (mPBufferVideoPathList != null && mPBufferVideoPathList.size() > 0) {
			if (nextIndex >= mPBufferVideoPathList.size()) {
				mPBufferVideoIndex = mPBufferVideoPathList.size() - 1;
			}
			mPBufferVideoCurMovie = mPBufferVideoPathList.get(nextIndex);
			AppLog.debugWithTag(TAG, "video orientation trace -- > updatePBufferVideoPath : cm.getBack() = " + mPBufferVideoCurMovie.getBack());
			mPBufferVideoIndex = nextIndex;
			AppLog.debugWithTag(TAG, "recorder trace -- > updatePBufferVideoPath : mPBufferVideoIndex = " + mPBufferVideoIndex + ", p = " + mPBufferVideoCurMovie.getPath());
		}

		if (mFrameGrabber != null) {
			mFrameGrabber.stop();
		}
		mFrameGrabber = new AudioGrabber(mPBufferVideoCurMovie.getPath());
		// The frame rate is fixed at 30 before start().
		mFrameGrabber.setFrameRate(30.0);

		MediaPlayer mp = null;
		try {
			mp = new MediaPlayer();
			mp.setDataSource(mPBufferVideoCurMovie.getPath());
			mp.prepare();
			// These sizes are the ones the container reports. updateFrame() compares them with the
			// decoded width to detect a transpose, and passes them to the renderer.
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			mp.release();
		} catch (Throwable e) {
			e.printStackTrace();
			if (mp != null) {
				mp.release();
			}
			// A probe failure leaves the size at 0, which updateFrame() treats as unknown and
			// never flags as a transpose.
			mVideoWidth = 0;
			mVideoHeight = 0;
		}
		// Example: if the last frame was stamped 1,000,000, this clip's frames start from
		// 1,035,000.
		mPBufferVideoTimeStampSet = mVideoTimeStamp + 35000L;

		try {
			mFrameGrabber.start();
			AppLog.debugWithTag(TAG, "recorder trace -- > initJAVACV :  = mFrameGrabber.getFrameNumber() " + mFrameGrabber.getFrameNumber());
			AppLog.debugWithTag(TAG, "recorder trace -- > initJAVACV :  = mFrameGrabber.getAudioChannels() " + mFrameGrabber.getAudioChannels());
			AppLog.debugWithTag(TAG, "recorder trace -- > initJAVACV :  = mFrameGrabber.getSampleFormat() " + mFrameGrabber.getSampleFormat());
		} catch (FrameGrabber.Exception e) {
			AppLog.debugWithTag(TAG, "recorder trace -- > initJAVACV  :  ERROR -  " + e.getMessage());
			e.printStackTrace();
			throw new Exception("Error in startVideoGrabber");
		}

		// Makes the next decoded frame size the buffers again and send the new clip's video info
		// to the renderer.
		mInitOnce = true;

	}

	/**
	 * Integer progress is held at 99 until bCompleted is true, so 100% is only reported at the
	 * end. Progress divides by mTotalFrames, which must be non-zero.
	 */
	private void updateVideoProgress(boolean bCompleted) {
		// Example: with mTotalFrames = 350 and mFrameIndex = 175, the integer progress is 50. At
		// frame 350 it would be 100, but it is held at 99 until the call with bCompleted set.
		int progressTotal = mFrameIndex * 100 / mTotalFrames;
		if (progressTotal > 99) {
			progressTotal = bCompleted ? 100 : 99;
		}
		float progress = mFrameIndex / (float) mTotalFrames;
		// Broadcasts are throttled to steps of more than 0.01. The notification is refreshed only
		// inside this block.
		if (progress - this.mProgress > 0.01f) {
			Intent progressIntent = new Intent();
			progressIntent.setAction("com.linecorp.snapmovie.action.VIDEO_PROCESS_PROGRESS");
			if (progress > 0.99f) {
				if (bCompleted) {
					progress = 1.0f;
				} else {
					progress = 0.99f;
				}

			}
			Bundle bundle = new Bundle();
			// A JPEG thumbnail is attached only on some updates, when progressTotal % 3 == 1, and
			// only once a thumbnail exists.
			if (mResultPixels != null && progressTotal % 3 == 1
					&& thumbImage != null) {
				Bitmap bitmap = thumbImage;
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				bundle.putByteArray("key_video_image", out.toByteArray());
			}
			boolean fromLine = mTaskInfo != null ? (mTaskInfo.fromLine == 1) : false;
			bundle.putFloat("key_video_progress", progress);
			bundle.putBoolean("key_video_is_from_line", fromLine);
			progressIntent.putExtra("key_video_data", bundle);
			mProgress = progress;
			mContext.sendBroadcast(progressIntent);

			// When the tail ends, mRecording has already been cleared before
			// updateVideoProgress(true) runs, so this shows the completed notification.
			updateNotification(progressTotal, !mRecording ? true : false);
		}

		AppLog.debugWithTag(TAG, "VPS trace -- > progress -- updateVideoProcessingProgress  :  progress =  " + progressTotal);
	}


	/**
	 * This is called once a frame has been rendered. It reads the pixels back, refreshes the
	 * thumbnail every 3% of progress, and queues the frame with its timestamp and audio fade
	 * factor. It then continues with updateFrame(). A frame that arrives after a failed encode
	 * has cleaned up is dropped.
	 */
	protected final void captureFrame() {
		AppLog.debugWithTag(TAG, "video-dump trace -- > updateImage : method enter !!! ");
		// No frame has been decoded yet if mTempImage is null, so nothing is captured or queued.
		if (mTempImage == null) {
			return;
		}
		// Each rendered bitmap is saved as a numbered JPEG at quality 99 under the snapmovie
		// folder on external storage. For example, index 7 is saved as frame_00007.jpg. Write
		// failures are printed and skipped.
		Bitmap image = mPBufferRenderer.getBitmap();
		if (image != null) {
			try {
				long time = System.currentTimeMillis();
				String postfix = mNumberFormat.format(mImageSaveIndex);
				File file = new File(Environment.getExternalStorageDirectory().getPath()
						+ "/snapmovie/frame_" + postfix + ".jpg");
				file.createNewFile();
				mImageSaveIndex++;
				FileOutputStream out = new FileOutputStream(file);
				image.compress(Bitmap.CompressFormat.JPEG, 99, out);
				out.flush();
				out.close();
				AppLog.debugWithTag("", "save image trace -- > saveToFile : file name = " + file.getName());
				AppLog.debugWithTag("", "save image trace -- > saveToFile : compressBitmap : " + (System.currentTimeMillis() - time));
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		PerformanceTimer.start();
		mResultPixels = mPBufferRenderer.getPixelBuffer();
		// The thumbnail is rebuilt at the target frame size, at most once per 0.03 of progress.
		if (mProgress - mLastThumbnailProgress > 0.03f) {
			thumbImage = Bitmap.createBitmap(mTargetFrameWidth, mTargetFrameHeight,
					Bitmap.Config.ARGB_8888);
			((Buffer) mResultPixels).rewind();
			thumbImage.copyPixelsFromBuffer(mResultPixels);
			mLastThumbnailProgress = mProgress;
		}
		AppLog.debugWithTag(TAG, "recorder trace -- > result image size = " + mResultPixels.capacity());
		AppLog.debugWithTag(TAG, "recorder trace -- > temp image size = " + mTempImage.getIntBuffer().capacity());
		((Buffer) mResultPixels).rewind();
		PerformanceTimer.logElapsed(TAG,
				PerformanceTimer.getCallerMethodName() + ". rewind buffer");

		IntBuffer frameBuffer = mResultPixels;
		// The timestamp is taken now, before updateFrame() moves mVideoTimeStamp on to the next
		// frame.
		long curTimeStamp = mVideoTimeStamp;

		AppLog.debugWithTag(TAG, "encode trace -- > postEncodeVideo : method enter !!!");
		EncodeMessage msg = new EncodeMessage();
		msg.hasFrame = true;
		msg.timestamp = curTimeStamp;
		msg.buffer = frameBuffer;
		// audio fades out over the 75 frames before the final 50
		float ret = 1.0f;
		float numerator = 75.0f;
		// The fade factor drops linearly to 0 over the 75 frames before the 50-frame tail, and
		// stays 0 during the tail. For example, with mTotalFrames = 350 and mFrameIndex = 262:
		// frames = 350 - 262 - 50 = 38, so ret = 38 / 75 ≈ 0.51.
		float frams = mTotalFrames - mFrameIndex - 50;
		if (frams < numerator) {
			if (frams > 0) {
				ret = frams / numerator;
			} else {
				ret = 0.0f;
			}
		}

		AppLog.debugWithTag(TAG, "audio fading trace -- > getAudioFadingFactor : mTotalFrames = " + mTotalFrames + ", mFrameIndex = "
				+ mFrameIndex + ", ret = " + ret);

		msg.audioFadeFactor = ret;
		try {
			// Blocks until the consumer has taken the previous message; only then is the next
			// frame requested.
			mImgBlockQueue.put(msg);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		updateFrame();
	}

	/**
	 * Returns false when no BGM is set or when the copy fails. It sets mSelectedBGMPath to a file
	 * of the same name in the external BGM folder, and copies the asset to a "_temp" copy beside
	 * it. For example, "bgm/song.mp3" gives .../linesnapmovie_bgm/song.mp3 and .../song_temp.mp3;
	 * ffmpeg later writes the first from the second.
	 */
	protected final boolean copyBgmFromAssets() {
		boolean ret = true;
		if (TextUtils.isEmpty(mTaskInfo.bgmPath)) {
			ret = false;
		} else {
			String path = mTaskInfo.bgmPath;
			path = createBGMExternalFilePath(path);
			mSelectedBGMPath = path;

			path = mSelectedBGMPath;
			String tempPath = null;
			if (!TextUtils.isEmpty(path)) {
				int dotPos = path.lastIndexOf(".");
				// A name with no dot after the first character leaves tempPath null. new
				// File(null) then throws, and the catch returns false.
				if (dotPos > 0) {
					String ext = path.substring(dotPos);
					tempPath = path.substring(0, dotPos) + "_temp" + ext;
				}
			}
			mSelectedBGMTempPath = tempPath;
			AppLog.debugWithTag(TAG, "bgm trace -- > copyBGMFramAssets : mSelectedBGMPath = " + mSelectedBGMPath);
			try {
				InputStream is = mContext.getResources().getAssets()
						.open(mTaskInfo.bgmPath);
				File destFile = new File(mSelectedBGMTempPath);
				destFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(mSelectedBGMTempPath);
				byte[] buffer = new byte[512];
				while (true) {
					// read() returns -1 at the end of the stream, which ends the loop.
					int length = is.read(buffer);
					if (length <= 0) {
						break;
					}
					fos.write(buffer, 0, length);
				}
				fos.flush();
				fos.close();
				is.close();
			} catch (Exception e) {
				AppLog.debugWithTag(TAG, "bgm trace -- > copyBGMFramAssets : error ");
				e.printStackTrace();
				ret = false;
			}

		}
		return ret;
	}

	/**
	 * This is a static class holding an explicit reference to the outer task. It runs
	 * countFrames() before the music step, because the fade start needs mTotalDuration.
	 */
	protected final static class MergeAudioTask extends AsyncTask<Void, Void, Integer> {

		/**
		 * Held as a plain field so the task can reach the outer task's state and handler from its
		 * background thread and from onPostExecute.
		 */
		private final BaseRecorderTask mOuter;

		MergeAudioTask(final BaseRecorderTask videoProcessor) {
			mOuter = videoProcessor;
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			int result = 0;
			// Frame counting comes first because it fills mTotalDuration, which gives the fade
			// start below.
			mOuter.countFrames();
			if (mOuter.copyBgmFromAssets()) {
				try {
					String encoderPath = RecordStorage.getEncoderPath(ApplicationHolder.getApplication());

					String inPath = mOuter.mSelectedBGMTempPath;
					String outPath = mOuter.mSelectedBGMPath;
					// mTotalDuration is in microseconds and is converted here to nanoseconds. The
					// fade starts 3 s before the end of the video. For example, 20,000,000 µs
					// gives 20 − 3 = 17 s.
					final long durationNS = mOuter.mTotalDuration * 1000L;
					final float startSeconds = (durationNS / 1000000000.0f) - 3.0f;

					// Reads the temporary BGM copy, encodes its audio as AAC with a 3-second
					// fade-out starting at startSeconds, tags it with a genre, and overwrites the
					// final BGM path with -y.
					String[] cmds = {
							"ffmpeg",
							"-i", inPath,
							"-shortest",
							"-vcodec", "copy",
							"-acodec", "aac",
							"-strict", "-2",
							"-af", String.format(Locale.US, "afade=t=out:st=%f:d=%f", startSeconds, 3.0f),
							"-metadata", "genre=Clip Maker",
							"-y", outPath
					};

					final FFmpegLauncher launcher = new FFmpegLauncher();
					launcher.run(encoderPath, cmds);
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					// The temporary copy is removed whether or not ffmpeg succeeded.
					deleteFileSafely(mOuter.mSelectedBGMTempPath);
				}
				// Returns 1 whenever the asset copy succeeded, even if ffmpeg threw.
				result = 1;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {

			final Message msg = mOuter.mMSGHandler.obtainMessage();
			msg.what = 2;
			msg.sendToTarget();

		}

	};

	/**
	 * Renames the file to a ".del" name and then deletes that; for example, song_temp.mp3 becomes
	 * song_temp.mp3.del. Empty paths are skipped, and failures are ignored.
	 */
	protected static void deleteFileSafely(String deletePath) {
		try {
			if (!TextUtils.isEmpty(deletePath)) {
				String newPath = deletePath + ".del";
				File newFile = new File(newPath);
				File deleteFile = new File(deletePath);
				deleteFile.renameTo(newFile);
				newFile.delete();
			}
		} catch (Throwable ignore) {
		}
	}

	/**
	 * Creates the external BGM folder if needed and returns the folder path plus the part of the
	 * path after the last "/". It returns null for an empty path.
	 */
	private static String createBGMExternalFilePath(String path) {
		String newBgmPath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/linesnapmovie_bgm/";
		File folderFile = new File(newBgmPath);
		AppLog.debugWithTag(TAG, "bgm trace -- > createBGMExternalFilePath : folderPath = " + newBgmPath);
		AppLog.debugWithTag(TAG, "bgm trace -- > createBGMExternalFilePath : folderFile.exists() ? " + folderFile.exists());
		if (!folderFile.exists()) {
			folderFile.mkdirs();
		}
		if (!TextUtils.isEmpty(path)) {
			int lastIndex = path.lastIndexOf("/");
			String fileName = path.substring(lastIndex + 1);
			newBgmPath = newBgmPath + fileName;
		} else {
			newBgmPath = null;
		}
		return newBgmPath;
	}

	/**
	 * One message type covers three kinds: a frame (timestamp, pixels, audio fade factor), a stop
	 * request with a cancelled flag, and end of stream. hasFrame defaults to true and is not
	 * cleared for stop or end messages, so the other flags have to be checked.
	 */
	protected final static class EncodeMessage {
		public boolean endOfStream = false;
		public boolean stopRequested = false;
		public boolean cancelled = false;
		public boolean hasFrame = true;
		public long timestamp = 0;
		public IntBuffer buffer = null;
		public int frameWidth = 0;
		public int frameHeight = 0;
		public Buffer[] buffers = null;
		public float audioFadeFactor = 1.0f;
	}

	/**
	 * Registers the file as an MP4 in the external video store. Returns null if the file is
	 * missing or the insert throws.
	 */
	public static Uri insertVideoIntoMediaStore(Context context, File file) {
		Uri result = null;
		try {
			if (file != null && file.exists()) {
				ContentValues values = new ContentValues(5);
				values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
				values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
				values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
				values.put(MediaStore.Video.Media.DATA, file.getPath());
				values.put(MediaStore.Video.Media.SIZE, file.length());
				ContentResolver cr = context.getContentResolver();
				result = cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.debugWithTag(TAG, "failed insert movie");
		}

		return result;
	}

	/**
	 * When completed, the notification shows success. A tap opens the launching app's launcher
	 * activity if the task came from that app, or otherwise opens ThemeEditActivity with the
	 * output path. Otherwise it shows a determinate progress bar out of 100 and the percentage in
	 * its text. Every update also calls startForeground with notification id 1.
	 */
	private void updateNotification(int progress, boolean completed) {
		if (completed) {
			mNotificationBuilder.setContentTitle(mContext.getString(R.string.app_name))
					.setContentText(mContext.getString(R.string.push_message_success))
					.setWhen(System.currentTimeMillis()).getNotification();
			mNotificationBuilder.setSmallIcon(R.drawable.ico_notification, 0);
			mLineNotification = mNotificationBuilder.getNotification();
			mLineNotification.tickerText = mContext.getString(R.string.push_message_success);
			mLineNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			// The completed branch posts the notification only when mTaskInfo is set.
			if (mTaskInfo != null) {
				if (mTaskInfo.fromLine == 1) {
					Intent mainIntent = new Intent("android.intent.action.MAIN");
					mainIntent.setPackage("jp.quatenex.line.android");
					ResolveInfo homeResolveInfo = mContext.getPackageManager().resolveActivity(mainIntent, 32);
					ActivityInfo homeActivityInfo = homeResolveInfo.activityInfo;

					Intent i = new Intent();
					i.setAction(Intent.ACTION_MAIN);
					i.addCategory(Intent.CATEGORY_LAUNCHER);
					i.setComponent(new ComponentName(homeActivityInfo.packageName, homeActivityInfo.name));
					i.setFlags(i.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					mLineNotification.contentIntent = PendingIntent.getActivity(mContext, 0, i,
							PendingIntent.FLAG_CANCEL_CURRENT);
				} else {
					Intent shareIntent = new Intent(mContext, ThemeEditActivity.class);
					shareIntent.putExtra("extra_file_path", mOutputPath);
					shareIntent.putExtra("share", 1);
					shareIntent.setFlags(shareIntent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mLineNotification.contentIntent = PendingIntent.getActivity(mContext, 0, shareIntent,
							PendingIntent.FLAG_CANCEL_CURRENT);
				}
				((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, mLineNotification);
				((Service) mContext).startForeground(1, mLineNotification);
			}
		} else {
			String message = mContext.getString(R.string.push_message_ing);
			String text = message + "(" + progress + "%)";
			mNotificationBuilder.setContentTitle(mContext.getString(R.string.app_name)).setContentText(text).getNotification();
			// The progress value is also passed as the small icon's level.
			mNotificationBuilder.setSmallIcon(R.drawable.ico_notification, progress);
			mLineNotification = mNotificationBuilder.getNotification();
			mLineNotification.tickerText = null;
			mLineNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			// While in progress, a tap opens this app's launcher activity, or sends the custom
			// share broadcast when fromLine == 1.
			if (mTaskInfo.fromLine != 1) {
				Intent mainIntent = new Intent("android.intent.action.MAIN");
				mainIntent.setPackage("com.linecorp.snapmovie");
				ResolveInfo homeResolveInfo = mContext.getPackageManager().resolveActivity(mainIntent, 32);
				ActivityInfo homeActivityInfo = homeResolveInfo.activityInfo;

				Intent i = new Intent();
				i.setAction(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				i.setComponent(new ComponentName(homeActivityInfo.packageName, homeActivityInfo.name));
				i.setFlags(i.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				mLineNotification.contentIntent = PendingIntent.getActivity(mContext, 0, i,
						PendingIntent.FLAG_CANCEL_CURRENT);
			} else {
				Intent shareIntent = new Intent();
				shareIntent.setAction("com.linecorp.snapmovie.broadcast.action.SHEAR_VIDEO");
				mLineNotification.contentIntent = PendingIntent.getBroadcast(mContext, 0, shareIntent,
						PendingIntent.FLAG_CANCEL_CURRENT);
			}
			((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, mLineNotification);
			((Service) mContext).startForeground(1, mLineNotification);
		}
	}

	/**
	 * Removes every notification this app has posted, including the foreground one with id 1.
	 */
	protected final void cancelNotifications() {
		((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	@SuppressLint("SimpleDateFormat")
	protected static String createOutputPath() {
		String outputPath = null;
		File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/LINE_SNAPMOVIE/");
		try {
			if (!folder.exists()) {
				folder.mkdirs();
			}
			Date date = new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			outputPath = folder.getAbsolutePath() + "/LSM2_" + format.format(date) + ".mp4";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outputPath;
	}

	/**
	 * Carries the task settings between components. The Parcel constructor must read the fields in
	 * exactly the order that writeToParcel writes them.
	 */
	public static class VideoDeco implements Parcelable {

		public FilterFactory.FilterType theme = null;
		public MotionTextType motionText = null;
		public String contentText = null;
		public String bgmPath = null;
		public RecordModel recordModel = null;
		public int width = 0;
		public int height = 0;
		public int fromLine = 0;
		public int sourceType = 2;

		public VideoDeco() {

		}

		public VideoDeco(Parcel source) {
			this.theme = (FilterFactory.FilterType) source.readSerializable();
			this.motionText = (MotionTextType) source.readSerializable();
			this.contentText = source.readString();
			this.bgmPath = source.readString();
			this.recordModel = (RecordModel) source.readParcelable(VideoDeco.class.getClassLoader());
			this.width = source.readInt();
			this.height = source.readInt();
			this.fromLine = source.readInt();
			this.sourceType = source.readInt();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeSerializable(this.theme);
			dest.writeSerializable(this.motionText);
			// Null or empty text is written as "" and is also stored back into the field, so a
			// parceled copy never has null contentText.
			contentText = TextUtils.isEmpty(contentText) ? "" : contentText;
			dest.writeString(contentText);
			dest.writeString(this.bgmPath);
			dest.writeParcelable(this.recordModel, flags);
			dest.writeInt(this.width);
			dest.writeInt(this.height);
			dest.writeInt(this.fromLine);
			dest.writeInt(this.sourceType);
		}

		public static final Parcelable.Creator<VideoDeco> CREATOR = new VideoDecoCreator();
	}
}
