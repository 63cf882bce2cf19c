/*
 * Turns live camera preview frames into a blurred background for CameraActivity's settings panel
 * while settingOpen is true. Each frame is converted from YUV into a new full-size cameraBmp, and
 * the part under the panel is drawn at 1/32 scale and blurred. The result is mirrored for the
 * front camera, rotated by displayOrientation and set as the panel background, recycling the
 * previous background bitmap. displayWidth, displayHeight and previewBuffer are filled on the
 * first usable frame and reused afterwards. The first blurred frame of each open period sends
 * message 7 to the activity handler.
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
import jp.quatenex.app.util.CameraManager;

import java.nio.IntBuffer;

final class PreviewBlurCallback implements Camera.PreviewCallback {
    final CameraActivity activity;
    /**
     * True once a blurred background has been set during the current open period. It is cleared by
     * any frame that arrives while the panel is closed.
     */
    private   boolean blurApplied;

    PreviewBlurCallback(CameraActivity activity) {
        this.activity   = activity;
        this.blurApplied = false;
    }

    @SuppressLint("NewApi")
    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        // Closed panel: the frame is dropped and the flag cleared, so the next opening sends
        // message 7 again.
        if (!activity.settingOpen) {
            this.blurApplied = false;
            return;
        }

        if (camera != null) {
            int viewWidth  = activity.settingPanel.getWidth();
            int viewHeight = activity.settingPanel.getHeight();

            // A panel with zero width or height skips the frame entirely.
            if (viewWidth > 0 && viewHeight > 0) {
                Camera.Parameters cameraParameter = camera.getParameters();
                Camera.Size                        size = cameraParameter.getPreviewSize();

                // Fits the preview aspect ratio inside the panel and stores it at 1/32 scale.
                // Example: preview 1280x720 (ratio about 1.778) and panel 1080x600 give higher
                // 1080 and lower 600. Since 1080 > 600*1.778 = 1066.7, higher becomes 1066.7. This
                // gives displayWidth round(33.33) = 33 and displayHeight round(18.75) = 19.
                if (activity.displayWidth == 0 || activity.displayHeight == 0) {
                    float aspectRatio = (float)size.width / (float)size.height;
                    float higher = Math.max(viewWidth, viewHeight);
                    float lower = Math.min(viewWidth, viewHeight);

                    if (higher > lower * aspectRatio) {
                        higher = lower * aspectRatio;
                    } else {
                        lower = higher / aspectRatio;
                    }

                    activity.displayWidth  = Math.round(higher * (1.0f / 32.0f));
                    activity.displayHeight = Math.round(lower  * (1.0f / 32.0f));
                }

                if (activity.cameraBmp == null) {
                    activity.cameraBmp = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
                }

                // A fresh small target bitmap is made on every frame at the stored display size.
                Bitmap drawBitmap = Bitmap.createBitmap(activity.displayWidth, activity.displayHeight, Bitmap.Config.ARGB_8888);

                long                               test = System.currentTimeMillis();
                // One int per preview pixel. It is sized from the first frame's preview size and
                // then reused.
                if (activity.previewBuffer == null)
                   {   activity.previewBuffer = IntBuffer.allocate(size.width * size.height); }

                // The native call writes RGBA pixels into the buffer's backing array. createBitmap
                // then copies that array into a new cameraBmp.
                Yuv2RgbLibrary.YUVtoRBGA(data, size.width, size.height, activity.previewBuffer.array());
                activity.cameraBmp = Bitmap.createBitmap(activity.previewBuffer.array(), size.width, size.height, Bitmap.Config.ARGB_8888);

                AppLog.debugWithTag(CameraActivity.TAG, "Yuv2RGB gpuImage time is " + (System.currentTimeMillis() - test));
                AppLog.debugWithTag(CameraActivity.TAG, "Bitmap Time: " + (System.currentTimeMillis() - test));

                float scaleFactor = (float)(1.0 / 32.0);
                Canvas canvas = new Canvas(drawBitmap);

                // Translating before scaling maps the panel's top-left corner to (0,0) of
                // drawBitmap. For example, a point at (left, top) lands at left/32 - left/32 = 0.
                // All later coordinates shrink by 32.
                canvas.translate(-activity.settingPanel.getLeft() * scaleFactor, -activity.settingPanel.getTop() * scaleFactor);
                canvas.scale(scaleFactor, scaleFactor);

                // For orientations of 90 or 270, the panel's bottom and right are used as the
                // rect's right and bottom edges.
                RectF rectF = activity.displayOrientation % 180 == 0
                        ? new RectF(activity.settingPanel.getLeft(), activity.settingPanel.getTop(), activity.settingPanel.getRight(), activity.settingPanel.getBottom())
                        : new RectF(activity.settingPanel.getLeft(), activity.settingPanel.getTop(), activity.settingPanel.getBottom(), activity.settingPanel.getRight());

                Paint drawPaint = new Paint();
                // Bitmap filtering smooths the 32x downscale.
                drawPaint.setFlags(Paint.FILTER_BITMAP_FLAG);
                canvas.drawBitmap(activity.cameraBmp, null, rectF, drawPaint);

                test = System.currentTimeMillis();
                Bitmap image = BlurUtil.blur(drawBitmap, 8);
                AppLog.debugWithTag(CameraActivity.TAG, "blur fast time is " + (System.currentTimeMillis() - test));

                // The old background is detached from the panel before its bitmap is recycled, so
                // the panel is not left holding a recycled bitmap.
                Drawable bg = activity.settingPanel.getBackground();
                if (bg instanceof BitmapDrawable) {
                    activity.settingPanel.setBackgroundDrawable(null);
                    Bitmap bitmap = ((BitmapDrawable) bg).getBitmap();
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }

                Matrix matrix = new Matrix();

                // Mirroring applies only when the current camera is the front camera. Because
                // postScale comes before postRotate, the flip is applied first.
                if (CameraManager.getInstance().getFrontCameraId() == activity.cameraId) {
                    matrix.postScale(-1, 1);
                }

                matrix.postRotate(activity.displayOrientation);

                Bitmap rotateBlurBitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                activity.settingPanel.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), rotateBlurBitmap));

                // Message 7 goes out once per open period, on the first frame that set a
                // background.
                if (!this.blurApplied) {
                    activity.handler.sendEmptyMessage(7);
                    this.blurApplied = true;
                }
            }
        }
    }
}
