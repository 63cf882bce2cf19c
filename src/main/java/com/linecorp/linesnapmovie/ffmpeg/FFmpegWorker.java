/*
 * Runs one media job chosen by `operation`: the shown branches either start the FFmpeg
 * command-line launcher with arguments built from this worker's fields, call FFmpegTasks, or call
 * ImageVideoConverter to turn still images into clips. Fields are filled before execute runs, and
 * the shown static factory fills only the ones the BATCH_IMAGE2VIDEO branch reads. execute returns
 * false only when it catches a Throwable. Otherwise it returns true. clipModels, built during
 * execute, is passed to the listener by onSuccess. Both onSuccess and onFailure clear and drop
 * that list after the listener returns.
 */
package com.linecorp.linesnapmovie.ffmpeg;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.linecorp.linesnapmovie.ApplicationHolder;
import com.linecorp.linesnapmovie.model.ClipInfo;
import com.linecorp.linesnapmovie.model.ClipModel;
import com.linecorp.linesnapmovie.opengl.filter.FilterFactory;
import com.linecorp.linesnapmovie.share.RecordStorage;
import com.linecorp.linesnapmovie.view.CircleProgressWheelButton;
import com.linecorp.linesnapmovie.view.CircleProgressWheelButton.Clip;
import com.linecorp.linesnapmovie.view.CircleProgressWheelButton.MediaType;
import com.linecorp.snapmovie.jni.FFmpegLauncher;
import com.linecorp.snapmovie.jni.FFmpegTasks;
import com.linecorp.snapmovie.jni.FFmpegUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.quatenex.app.util.AppLog;
import jp.quatenex.app.util.BitmapLoader;
import jp.quatenex.async.job.JobCallback;

public final class FFmpegWorker implements JobCallback {

    /** FFmpeg command */
    enum FFmpegOperation {
        /**
         * Each value selects one branch of execute. FILTER and any value without a case do nothing
         * and still report success.
         */
        REMOVE_AUDIO, COMBINE, COMBINE_AND_CONCAT, ADJUST_SPEED, CREATE_IMAGES, COMBINE_AND_IMAGE, CUT_MOVIE, FILTER, FADE_IMAGE, ADJUST_AND_IMAGE, IMAGE_2_VIDEO, CUT_CLIP, BATCH_IMAGE2VIDEO
    };

    String inputPath;
    String outputPath;
    FFmpegOperation operation;

    /**
     * Filled by the BATCH_IMAGE2VIDEO branch, one entry per photo or video clip, in the order of
     * clips.
     */
    List<ClipModel> clipModels;
    
    private boolean useExternalStorage = false;

    /** bitmaps created by CREATE_IMAGES, ADJUST_AND_IMAGE and IMAGE_2_VIDEO */
    List<Bitmap> resultBitmaps = null;

    public static interface ProcessCallback {
    }

    public static interface ClipCallback {
    }

    public static interface BitmapCallback {
    }

    public static interface FFmpegWorkerListener {

	void onSuccess(List<ClipModel> clipModels);

	void onFailure();
    }

    /** speed ratio for ADJUST_SPEED */
    private int speedNumerator = 0;
    /**
     * The speed factor is speedNumerator/speedDenominator. For example, 2/1 doubles playback speed
     * and halves the length.
     */
    private int speedDenominator = 0;

    /**
     * Private, so workers are built through the static factory, which sets the operation and its
     * inputs.
     */
    private FFmpegWorker(boolean useExternalStorage) {
	this.useExternalStorage = useExternalStorage;
    }

    /** for FFmpeg CREATE_IMAGES, ADJUST_AND_IMAGE */
    private int imageCount = 0;

    /** size of the created bitmaps and image videos */
    private int width = 0;

    private int height = 0;

    /** for FFmpeg CUT_MOVIE, CUT_CLIP */
    private int startMs = 0;

    private int durationMs = 0;

    /** for FFmpeg FADE_IMAGE, ADJUST_AND_IMAGE */
    private float frameRate = 0;

    /** for FFmpeg ADJUST_AND_IMAGE */
    private int cropWidth = 0;

    private int cropHeight = 0;

    private int cropX = 0;

    private int cropY = 0;

    private int outWidth = 0;

    private int outHeight = 0;

    /** for FFmpeg CUT_CLIP */
    private int currentDurationMs = 0;

    private List<ClipInfo> clipInfos;

    /** for FFmpeg BATCH_IMAGE2VIDEO */
    private List<CircleProgressWheelButton.Clip> clips;

    /** for FFmpeg FILTER */
    private FilterFactory.FilterType filter;

    /** for FFmpeg FADE_IMAGE, ADJUST_AND_IMAGE, IMAGE_2_VIDEO */
    private String imagePath;

    /** for callback methods */
    ProcessCallback processCallback;
    private BitmapCallback bitmapCallback;
    private ClipCallback clipCallback;
    private FFmpegWorkerListener listener;

    /**
     * (Return failed if and only if an exception thrown)
     */
    @Override
    public final boolean execute() {
	try {
	    switch (operation) {
	    default:
		break;
	    case REMOVE_AUDIO: {
		String launcherPath = RecordStorage.getEncoderPath(ApplicationHolder.getApplication());
		// -an drops the audio, -vcodec copy keeps the video stream without re-encoding, -vsync 0
		// passes frame timestamps through unchanged, and -y overwrites outputPath.
		String[] args = { "ffmpeg", "-i", inputPath, "-an", "-vcodec", "copy", "-vsync", "0", "-y", outputPath };
		new FFmpegLauncher().run(launcherPath, args);
		break;
	    }
	    case ADJUST_SPEED: {
		AppLog.debug("adjuctMovieSpeed : videoPath=" + inputPath + ", outputPath=" + outputPath + ", num=" + speedNumerator
			+ ", den=" + speedDenominator);
		String launcherPath = RecordStorage.getEncoderPath(ApplicationHolder.getApplication());
		// The float cast keeps ratios like 1/2 from becoming 0 under integer division. For
		// example, a 20000 ms input at 2/1 gives 10 s, and at 1/2 gives 40 s, which the next check
		// caps to 30 s.
		float lengthInTime = FFmpegUtils.getDuration(inputPath) / 1000.0F / ((float) speedNumerator / speedDenominator);
		if (lengthInTime > 30.0F) {
		    lengthInTime = 30.0F;
		}
		String strDuration = String.format(Locale.US, "%.3f", lengthInTime);
		// setpts divides each presentation timestamp by the factor. With 2/1, frames are shown
		// twice as fast.
		String speedFilter = String.format(Locale.US, "setpts=PTS/(%d/%d)", speedNumerator, speedDenominator);
		AppLog.debug("adjuctMovieSpeed : duration=" + strDuration + ", x=" + speedFilter + ", lengthInTime=" + lengthInTime);
		String[] args = { "ffmpeg", "-i", inputPath, "-t", strDuration, "-vf", speedFilter, "-ar", "44100", "-strict", "-2",
			outputPath, "-y" };
		new FFmpegLauncher().run(launcherPath, args);
		AppLog.debug("adjuctMovieSpeed : FINISHED!");
		break;
	    }
	    case CREATE_IMAGES:
		FFmpegTasks.createImages(inputPath, outputPath, imageCount);
		resultBitmaps = BitmapLoader.loadBitmaps(outputPath, width, height, imageCount);
		break;
	    case CUT_MOVIE: {
		AppLog.debug("cutMovie : moviePath=" + inputPath + ", outputPath=" + outputPath + ", ss=" + startMs + ", duration="
			+ durationMs);
		String launcherPath = RecordStorage.getEncoderPath(ApplicationHolder.getApplication());
		// Both values are rounded up to whole seconds. For example, 2500 ms becomes "3" and 0 ms
		// becomes "0".
		String strDuration = String.format(Locale.US, "%d", (int) Math.ceil(durationMs / 1000.0F));
		String strSS = String.format(Locale.US, "%d", (int) Math.ceil(startMs / 1000.0F));
		AppLog.debug("cutMovie : strDuration=" + strDuration + ", strSS=" + strSS);
		String[] args = { "ffmpeg", "-i", inputPath, "-ss", strSS, "-t", strDuration, "-c", "copy", "-metadata",
			"genre=Acme Clipper", outputPath, "-y" };
		new FFmpegLauncher().run(launcherPath, args);
		AppLog.debug("cutMovie : FINISHED!");
		break;
	    }
	    case FILTER:
		switch (filter) {
		default:
		    break;
		}
		break;
	    case FADE_IMAGE: {
		AppLog.debug("fadeImage : imgPath=" + imagePath + ", outputPath=" + outputPath + ", d=" + durationMs + ", r="
			+ frameRate);
		String launcherPath = RecordStorage.getEncoderPath(ApplicationHolder.getApplication());
		// -loop 1 repeats the single image. The filter fades it in over the first 1.8 s. -t limits
		// the output to durationMs, so 2000 gives "2.000".
		String[] args = { "ffmpeg", "-loop", "1", "-i", imagePath, "-vf", "fade=t=in:st=0:d=1.8:alpha=1", "-t",
			String.format(Locale.US, "%.3f", durationMs / 1000.0F), "-r", String.format(Locale.US, "%f", frameRate), "-pix_fmt",
			"yuv420p", "-metadata", "genre=Acme Clipper", outputPath, "-y" };
		new FFmpegLauncher().run(launcherPath, args);
		AppLog.debug("fadeImage : FINISHED!");
		break;
	    }
	    case ADJUST_AND_IMAGE: {
		AppLog.debug("adjustMovieAttr : inputPath=" + inputPath + ", outputPath=" + outputPath + ", r=" + frameRate
			+ ", crop_width=" + cropWidth + ", crop_height=" + cropHeight + ", x=" + cropX + ", y=" + cropY + ", width="
			+ outWidth + ", height=" + outHeight);
		String launcherPath = RecordStorage.getEncoderPath(ApplicationHolder.getApplication());
		String strRate = String.format(Locale.US, "%f", frameRate);
		// The output frame size comes from outWidth and outHeight. The crop rectangle comes from
		// the four crop fields.
		String strSize = String.format(Locale.US, "%d*%d", outWidth, outHeight);
		String[] args = { "ffmpeg", "-i", inputPath, "-r", strRate, "-vf",
			String.format(Locale.US, "crop=%d:%d:%d:%d", cropWidth, cropHeight, cropX, cropY), "-s", strSize, "-strict",
			"-2", "-vcodec", "h264", "-ar", "44100", "-metadata", "genre=Acme Clipper", outputPath, "-y" };
		new FFmpegLauncher().run(launcherPath, args);
		AppLog.debug("adjustMovieAttr : FINISHED!");
		// Thumbnails are taken from the re-encoded output, written under imagePath, then loaded at
		// width by height.
		FFmpegTasks.createImages(outputPath, this.imagePath, imageCount);
		resultBitmaps = BitmapLoader.loadBitmaps(imagePath, width, height, imageCount);
		break;
	    }
	    case IMAGE_2_VIDEO:
		// Produces a 2000 ms clip. resultBitmaps is set only when a first frame comes back.
		Bitmap result = ImageVideoConverter.createVideoFromImage(this.outputPath, imagePath, this.width, this.height,
			2000);
		if (result != null) {
		    resultBitmaps = new ArrayList<Bitmap>();
		    resultBitmaps.add(result);
		}
		break;
	    case CUT_CLIP: {
		int duration = durationMs;
		AppLog.debug("cutClip : moviePath=" + inputPath + ", outputPath=" + outputPath + ", ss=" + startMs + ", duration="
			+ duration + ", currentDurationLength=" + currentDurationMs);
		// keep the total length of all clips around 30 seconds
		if (duration + currentDurationMs > 29000) {
		    duration = 30000 - currentDurationMs + 500;
		    AppLog.debug("cutClip : change duration=" + duration);
		}
		String launcherPath = RecordStorage.getEncoderPath(ApplicationHolder.getApplication());
		// The duration is rounded up to whole seconds, but the start keeps milliseconds. For
		// example, startMs 1234 gives "1.234".
		String strDuration = String.format(Locale.US, "%.3f", Math.ceil(duration / 1000.0F));
		String strSS = String.format(Locale.US, "%.3f", startMs / 1000.0F);
		AppLog.debug("cutClip : strDuration=" + strDuration + ", strSS=" + strSS);
		String[] args = { "ffmpeg", "-i", inputPath, "-ss", strSS, "-t", strDuration, "-strict", "-2", "-metadata",
			"genre=Acme Clipper", outputPath, "-y" };
		new FFmpegLauncher().run(launcherPath, args);
		AppLog.debug("cutClip : FINISHED!");
		break;
	    }
	    case BATCH_IMAGE2VIDEO:
		batchImage2Video(useExternalStorage);
		break;
	    }
	    AppLog.debug("executeExceptionSafely : Succeeded");

	    return true;
	} catch (Throwable e) {
	    e.printStackTrace();
	    AppLog.debug("executeExceptionSafely : throwable");
	    return false;
	}
    }

    /**
     * Turns every photo clip into a video clip and collects all clips as
     * ClipModel in clipModels.
     **/
    @SuppressLint("SimpleDateFormat")
    private void batchImage2Video(boolean useExternalStorage) {
	// Without clips, or when no record directory is available, clipModels is left as it was.
	if (clips == null)
	    return;

	File dir = RecordStorage.getRecordDir(false, useExternalStorage);
	if (dir == null) {
	    AppLog.error("batchImage2Video, dir==null");
	    return;
	}

	// Any previous list is emptied and replaced, so each run starts with no models.
	if (clipModels != null) {
	    clipModels.clear();
	}
	clipModels = new ArrayList<ClipModel>();

	int totalDuration = 0;
	for (Clip clip : clips) {
	    if (clip.getType() == MediaType.PHOTO) {
		String dateString = new SimpleDateFormat("MM-dd_HH.mm.ss").format(new Date(System.nanoTime()));
		String videoFile = new StringBuilder(dir.getAbsolutePath()).append("/").append(dateString).append("_video.mp4").toString();
		// a photo becomes a 2 second clip, less when the 30 seconds are nearly used up, none when
		// they are
		int duration = 30000 - totalDuration;
		if (duration < 2000) {
		    duration = Math.max(duration, 0);
		    AppLog.debugWithTag("Img2VideoWorker", "batchImage2Video, change photo duration to " + duration);
		} else {
		    duration = 2000;
		}
		// The clip is then rewritten in place as a video with the new path and duration. The
		// caller's clips list therefore points at the generated files, and totalDuration below
		// adds the shortened duration.
		Bitmap b = ImageVideoConverter.createVideoFromImage(videoFile, clip.getPath(), width, height, duration);
		b.recycle();
		clip.setType(MediaType.VIDEO);
		clip.setPath(videoFile);
		clip.setDuration(duration);

		ClipModel clipModel = new ClipModel();
		clipModel.setPath(videoFile);
		clipModel.setDuration((long) clip.getDuration());
		clipModels.add(clipModel);
	    } else if (clip.getType() == MediaType.VIDEO) {
		AppLog.debugWithTag("", "video orientation trace -- > batchImage2Video : back = " + clip.getFacingFlag());
		ClipModel clipModel = new ClipModel();
		clipModel.setFacingFlag(clip.getFacingFlag());
		clipModel.setPath(clip.getPath());
		clipModel.setDuration((long) clip.getDuration());
		clipModel.setVideoFrameWidth(clip.getVideoFrameWidth());
		clipModel.setVideoFrameHeight(clip.getVideoFrameHeight());
		clipModel.setTargetFrameWidth(clip.getTargetFrameWidth());
		clipModel.setTargetFrameHeight(clip.getTargetFrameHeight());
		clipModel.setDisplayOrientation(clip.getDisplayOrientation());

		AppLog.debugWithTag("Img2VideoWorker", "batchImage2Video, width=" + clip.getTargetFrameWidth() + ", height="
			+ clip.getTargetFrameHeight());
		clipModels.add(clipModel);
	    }

	    // Durations of every clip, photos and videos alike, add up in list order. Photos later in
	    // the list get less of the 30 s.
	    totalDuration += clip.getDuration();
	    AppLog.debugWithTag("Img2VideoWorker", "batchImage2Video, currentDuration=" + totalDuration);
	}
    }

    @Override
    public final void onSuccess() {
	AppLog.debug("FFmpegWorker2 : Succeeded");

	if (processCallback != null) {
	    ProcessCallback cb = processCallback;
	}
	if (bitmapCallback != null) {
	    BitmapCallback cb = bitmapCallback;
	    resultBitmaps = null;
	}
	if (clipCallback != null) {
	    ClipCallback cb = clipCallback;
	}
	if (listener != null) {
	    listener.onSuccess(clipModels);

	    if (clipModels != null) {
		clipModels.clear();
		clipModels = null;
	    }
	}
    }

    @Override
    public final void onFailure() {
	AppLog.warn("FFmpegWorker2 : Failed");

	if (processCallback != null) {
	    ProcessCallback cb = processCallback;
	}
	if (bitmapCallback != null) {
	    BitmapCallback cb = bitmapCallback;
	}
	if (clipCallback != null) {
	    ClipCallback cb = clipCallback;
	}

	if (listener != null) {
	    listener.onFailure();

	    if (clipModels != null) {
		clipModels.clear();
		clipModels = null;
	    }
	}
    }

    public final void setListener(FFmpegWorkerListener listener) {
	this.listener = listener;
    }

    /**
     * width and height are the frame size used for every photo clip converted by this worker.
     */
    public static FFmpegWorker createBatchImage2Video(List<Clip> clips, int width, int height, boolean useExternalStorage) {
	FFmpegWorker worker = new FFmpegWorker(useExternalStorage);
	worker.operation = FFmpegOperation.BATCH_IMAGE2VIDEO;
	worker.clips = clips;
	worker.width = width;
	worker.height = height;
	return worker;
    }

}
