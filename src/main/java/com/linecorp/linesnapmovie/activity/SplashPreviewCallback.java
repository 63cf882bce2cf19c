/*
 * For each frame, the YUV data is converted into the reused pixelBuffer and drawn at 1/16 scale
 * into a small overlay aligned to frontContainer. The overlay is then blurred, rotated by
 * displayOrientation and set as the new background, and the previous background bitmap is
 * recycled. All buffers and the orientation live on SplashActivity and are shared across frames.
 */
package com.linecorp.linesnapmovie.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;

import com.linecorp.linesnapmovie.nativelib.Yuv2RgbLibrary;
import jp.quatenex.app.util.AppLog;
import jp.quatenex.app.util.BlurUtil;

import java.nio.IntBuffer;

// Uses a downscaled, blurred copy of each preview frame as the splash front container background.
final class SplashPreviewCallback implements Camera.PreviewCallback
{
    final SplashActivity splashActivity;

    SplashPreviewCallback(final SplashActivity splashActivity)
    {
        this.splashActivity = splashActivity;
    }

    @SuppressLint("NewApi")
    @Override
    public final void onPreviewFrame(byte[] data, Camera camera)
    {
        // Frames arriving after pause or during finish are dropped, so no bitmaps are created for
        // a view that is going away.
        if(camera == null || this.splashActivity.paused || this.splashActivity.isFinishing())
        {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = this.splashActivity.frontContainer.getWidth();
        int height = this.splashActivity.frontContainer.getHeight();
        // For example, a 1080x1920 container gives (int)67.5 = 67 by 120.
        final float scaleFactor = 0.0625f;
        int croppedWidth = (int)(this.splashActivity.frontContainer.getWidth() * scaleFactor);
        int croppedHeight = (int)(this.splashActivity.frontContainer.getHeight() * scaleFactor);
        AppLog.debugWithTag("SplashActivity", "splashFrontContainer overlay width: " + splashActivity.frontContainer.getWidth() + ", height: " + splashActivity.frontContainer.getHeight());
        // Swapping makes the overlay's width the longer side: 67x120 becomes 120x67, matching the
        // unrotated camera frame before the rotation at the end.
        int temp  = Math.max(croppedWidth, croppedHeight);
        croppedHeight = Math.min(croppedWidth, croppedHeight);
        croppedWidth = temp;
        if(this.splashActivity.previewBitmap == null)
        {
            this.splashActivity.previewBitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        }
        final Bitmap overlay = Bitmap.createBitmap(croppedWidth, croppedHeight, Bitmap.Config.ARGB_8888);
        long gpuImageStart = System.currentTimeMillis();
        // Sized from the first frame's preview dimensions and reused afterward, so it assumes the
        // preview size does not change during the splash.
        if(this.splashActivity.pixelBuffer == null)
        {
            this.splashActivity.pixelBuffer = IntBuffer.allocate(size.width * size.height);
        }
        Yuv2RgbLibrary.YUVtoRBGA(data, size.width, size.height, this.splashActivity.pixelBuffer.array());
        this.splashActivity.previewBitmap = Bitmap.createBitmap(this.splashActivity.pixelBuffer.array(), size.width, size.height, Bitmap.Config.ARGB_8888);
        AppLog.debugWithTag("SplashActivity", "Yuv2RGB gpuImage time is " + (System.currentTimeMillis() - gpuImageStart));
        Canvas canvas = new Canvas(overlay);
        // Shifting by the container's scaled offset maps the container's top-left corner to the
        // overlay's origin.
        canvas.translate(-this.splashActivity.frontContainer.getLeft() * scaleFactor, -this.splashActivity.frontContainer.getTop() * scaleFactor);
        canvas.scale(scaleFactor, scaleFactor);
        RectF previewRect;
        // At 90 or 270 degrees the full-size destination rectangle swaps width and height, for
        // example 1080x1920 becomes 1920x1080.
        if(this.splashActivity.displayOrientation % 180 == 0)
        {
            previewRect = new RectF(0, 0, width, height);
        }
        else
        {
            previewRect = new RectF(0, 0, height, width);
        }
        Paint paint = new Paint();
        // Bitmap filtering smooths the 16x downscale instead of picking single pixels.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(this.splashActivity.previewBitmap, null, previewRect, paint);
        long blurStart = System.currentTimeMillis();
        Bitmap blurredBitmap = BlurUtil.blur(overlay, 6);
        AppLog.debugWithTag("SplashActivity", "blur fast time is " + (System.currentTimeMillis() - blurStart));
        final Drawable oldBackground = this.splashActivity.frontContainer.getBackground();
        // The old bitmap is detached from the view before it is recycled, so the view never draws
        // a recycled bitmap.
        if (oldBackground instanceof BitmapDrawable)
        {
            this.splashActivity.frontContainer.setBackgroundDrawable(null);
            final Bitmap oldBitmap = ((BitmapDrawable) oldBackground).getBitmap();
            if (oldBitmap != null)
            {
                oldBitmap.recycle();
            }
        }
        final Matrix matrix = new Matrix();
        // Rotating the blurred overlay by the display orientation turns it to the screen's
        // orientation before it becomes the background.
        matrix.preRotate(this.splashActivity.displayOrientation);
        final Bitmap rotatedBitmap = Bitmap.createBitmap(blurredBitmap, 0, 0, blurredBitmap.getWidth(), blurredBitmap.getHeight(), matrix, true);
        final BitmapDrawable bitmapDrawable = new BitmapDrawable(this.splashActivity.getResources(), rotatedBitmap);
        this.splashActivity.frontContainer.setBackgroundDrawable(bitmapDrawable);
    }
}
