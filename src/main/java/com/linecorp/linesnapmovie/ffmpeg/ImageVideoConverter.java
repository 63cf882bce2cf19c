/*
 * Turns a still image into an mp4 clip that slowly zooms in. createVideoFromImage decodes the
 * image, scales it so it covers the requested size, and center-crops it into a bitmap. Each frame
 * is that bitmap enlarged by createRatioBitmap around its center. Frames are copied into one
 * shared IplImage buffer and written at 24 fps by an FFmpegFrameRecorder. The cropped bitmap is
 * returned, unless recording fails.
 */
package com.linecorp.linesnapmovie.ffmpeg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.File;
import java.io.IOException;

import jp.quatenex.app.util.AppLog;

import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.FrameRecorder;
import org.bytedeco.javacv.OpenCVFrameConverter;
import org.bytedeco.opencv.global.opencv_core;
import org.bytedeco.opencv.opencv_core.IplImage;

/**
 * Converts a still image into a slowly zooming video clip.
 */
public final class ImageVideoConverter {

    /**
     * Returns the cropped first frame, or null when an argument is invalid, the image cannot be
     * decoded or the recorder cannot start or record a frame; duration is in milliseconds.
     */
    public static Bitmap createVideoFromImage(String outputPath, String imgPath, int reqWidth, int reqHeight, double duration) {
	AppLog.debugWithTag("Img2VideoWorker", "in transform, " + "outputPath=" + outputPath + ", imgPath=" + imgPath + ", reqWidth=" + reqWidth + ", reqHeight="
		+ reqHeight + ", duration=" + duration);
	long mills = System.currentTimeMillis();
	FFmpegFrameRecorder frameRecorder = null;
	Bitmap bmp = null;
	// Any invalid argument skips all work and returns null, with no file created.
	if (null != outputPath && null != imgPath && reqWidth > 0 && reqHeight > 0) {

	    //
	    // video file create
	    //
	    File video = new File(outputPath);
	    // A stale file is deleted first. A failure to create the empty file is only printed, and
	    // the recorder still tries to open the path.
	    if (video.exists())
		video.delete();

	    try {
		video.createNewFile();
	    } catch (IOException e) {
		e.printStackTrace();
	    }

	    frameRecorder = new FFmpegFrameRecorder(outputPath, reqWidth, reqHeight);
	    // 1 * 1024 * 1024 sets a video bitrate of 1048576 bits per second.
	    frameRecorder.setVideoBitrate(1 * 1024 * 1024);
	    // MPEG-4 part 2 (the raw id 13 of the ffmpeg the app first shipped)
	    frameRecorder.setVideoCodec(org.bytedeco.ffmpeg.global.avcodec.AV_CODEC_ID_MPEG4);
	    // YUV420P
	    frameRecorder.setPixelFormat(0);
	    frameRecorder.setFrameRate(24);
	    frameRecorder.setFormat("mp4");

	    try {
		// If the recorder cannot start, null is returned at once and stop is never called.
		frameRecorder.start();
	    } catch (FrameRecorder.Exception e) {
		AppLog.errorWithTag("Img2VideoWorker", "frameRecorder.start() error!!! " + e.getMessage());
		e.printStackTrace();
		return null;
	    }

	    Bitmap srcImg = BitmapFactory.decodeFile(imgPath);

	    // if need, resize
	    if (null != srcImg && reqWidth > 0 && reqHeight > 0) {
		// Taking the smaller ratio makes the scaled image cover both requested sides. For example,
		// 4000x3000 for 720x1280 gives min(2.34375, 5.556) = 2.34375, so the image scales to
		// 1707x1280, and the crop starts at x = (1707 - 720) / 2 = 493.
		double ratio = Math.min((double) srcImg.getHeight() / reqHeight, (double) srcImg.getWidth() / reqWidth);
		int scaledWidth = (int) Math.ceil(srcImg.getWidth() / ratio);
		int scaledHeight = (int) Math.ceil(srcImg.getHeight() / ratio);
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(srcImg, scaledWidth, scaledHeight, true);

		// crop
		bmp = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Rect destRect = new Rect(0, 0, reqWidth, reqHeight);
		Rect cropRect = new Rect((scaledWidth - reqWidth) / 2, (scaledHeight - reqHeight) / 2, (scaledWidth - reqWidth) / 2 + reqWidth,
			(scaledHeight - reqHeight) / 2 + reqHeight);
		canvas.drawBitmap(scaledBitmap, cropRect, destRect, null);
		scaledBitmap.recycle();
	    }
	    if (srcImg != null)
		srcImg.recycle();

	    if (bmp != null) {
		IplImage frameData = IplImage.create(bmp.getWidth(), bmp.getHeight(), opencv_core.IPL_DEPTH_8U, 4);
		AppLog.debugWithTag("Img2VideoWorker", "first: width=" + bmp.getWidth() + ", height=" + bmp.getHeight());
		// frame rate : 24
		for (int i = 0; i < (int) Math.ceil(duration / 1000 * 24); i++) {
		    if (bmp == null) {
			AppLog.debugWithTag("Img2VideoWorker", "bmp == null");
			break;
		    }
		    // Each frame zooms 1/240 more than the last. For example, frame 47 of a 2 s clip is at
		    // about 1.196.
		    float ratio = 1 + i * 0.004166667F;
		    Bitmap zoom = createRatioBitmap(bmp, ratio);

		    // The buffer has 4 channels of 8 bits, matching ARGB_8888's 4 bytes per pixel. It is
		    // reused for every frame.
		    zoom.copyPixelsToBuffer(frameData.getByteBuffer());
		    zoom.recycle();

		    // Timestamps are in microseconds. 41666 µs is about 1/24 s, matching the frame rate.
		    frameRecorder.setTimestamp(i * 41666L);
		    try {
			frameRecorder.record(new OpenCVFrameConverter.ToIplImage().convert(frameData));
		    } catch (FrameRecorder.Exception e) {
			AppLog.errorWithTag("Img2VideoWorker", "frameRecorder.record() error!!! " + e.getMessage());
			e.printStackTrace();
			// The clip would miss this frame: the loop ends and null is returned.
			bmp.recycle();
			bmp = null;
		    }
		}
	    }

	    try {
		// Runs whenever start succeeded, including after a failed record, so the recorder is
		// always stopped.
		frameRecorder.stop();
	    } catch (FrameRecorder.Exception e) {
		AppLog.errorWithTag("Img2VideoWorker", "frameRecorder.stop() error!!! " + e.getMessage());
		e.printStackTrace();
	    }
	}
	AppLog.debugWithTag("Img2VideoWorker", "**** mills= " + (System.currentTimeMillis() - mills));
	return bmp;
    }

    /**
     * Scales the bitmap by the ratio and crops the center back to its original size.
     */
    private static Bitmap createRatioBitmap(Bitmap src, float ratio) {
	Bitmap result = null;
	if (src != null && ratio >= 0.0F) {
	    int width = src.getWidth();
	    int height = src.getHeight();
	    int scaledWidth = (int) Math.ceil(width * ratio);
	    int scaledHeight = (int) Math.ceil(height * ratio);
	    Bitmap scaled = Bitmap.createScaledBitmap(src, scaledWidth, scaledHeight, true);
	    result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(result);
	    Rect rectDst = new Rect(0, 0, width, height);
	    canvas.drawBitmap(scaled, new Rect((scaledWidth - width) / 2, (scaledHeight - height) / 2, width + (scaledWidth - width) / 2,
		    (scaledHeight - height) / 2 + height), rectDst, null);
	    // createScaledBitmap can return the source itself when the size is unchanged, as at ratio
	    // 1. That object must not be recycled here, because the caller still uses it.
	    if (scaled != src) {
		scaled.recycle();
	    }
	}
	return result;
    }
}
