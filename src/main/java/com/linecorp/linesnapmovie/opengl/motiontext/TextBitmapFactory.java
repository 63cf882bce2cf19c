/*
 * Renders a motion-title string into a transparent ARGB_8888 bitmap whose size comes from
 * MotionTextFactory for the given type, so it can be used as a texture. createTextBitmap decodes
 * the background resource and hands it to drawTextOnBitmap. That method first copies the
 * background onto the new canvas. It then picks a per-type base text size and grows it until the
 * font's pixel height reaches a per-type target. Next it shrinks the size until the string fits
 * the width. Finally it draws the text centred horizontally at a per-type vertical offset.
 */
package com.linecorp.linesnapmovie.opengl.motiontext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.util.DisplayMetrics;

import com.linecorp.linesnapmovie.opengl.motiontext.MotionTextFactory.MotionTextType;

import jp.quatenex.app.util.AppLog;

public class TextBitmapFactory {

    private static final String TAG = TextBitmapFactory.class.getSimpleName();

    /**
     * Returns a new bitmap each call and does not recycle the decoded resource bitmap. resId may
     * fail to decode, in which case only the text is drawn.
     */
    public static Bitmap createTextBitmap(final Context context,
            int resId, MotionTextType type, final String text) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        // With inScaled off, the resource keeps its stored pixel size instead of being scaled to
        // screen density, so its pixels line up 1:1 with the output bitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        return drawTextOnBitmap(context, bitmap, type, text);
    }

    private static Bitmap drawTextOnBitmap(final Context c,
            Bitmap bitmap, MotionTextType type, final String text) {
        AppLog.debugWithTag(TAG, "text trace -- > createBitmap : , mContentTextString = " + text);
        // Output size is set by the motion type alone, not by the text or the decoded resource.
        int bitmapWidth = MotionTextFactory.getWidth(type);
        int bitmapHeight = MotionTextFactory.getHeight(type);
        Bitmap b = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(b);

        // background
        canvas.drawColor(Color.TRANSPARENT);
        final Rect bounds = new Rect(0, 0, bitmapWidth, bitmapHeight);
        int textImageWidth = MotionTextFactory.getWidth(type);
        int textImageHeight = MotionTextFactory.getHeight(type);
        final Rect textBounds = new Rect(0, 0, textImageWidth, textImageHeight);
        // The source rect is the output size, so the resource's top-left region of that size is
        // copied 1:1 onto the whole canvas. SCREEN blending over the fully transparent canvas
        // yields the source pixels unchanged.
        if (bitmap != null) {
            Paint blankTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            final Mode mode = PorterDuff.Mode.SCREEN;
            Xfermode modeScreenXfer = new PorterDuffXfermode(mode);
            blankTextPaint.setXfermode(modeScreenXfer);
            canvas.drawBitmap(bitmap, textBounds, bounds, blankTextPaint);
        }

        // text
        Paint p = new Paint();
        p.setAntiAlias(true);
        int dffColor = Color.WHITE;
        // Alpha 255 with white's RGB channels gives opaque white.
        p.setColor(Color.argb(255, Color.red(dffColor),
                Color.green(dffColor), Color.blue(dffColor)));

        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        float scale = metrics.density;
        float textSize = 0;
        // Base size in density-independent units, scaled below. NEW_02 and SWING_02 start at 20;
        // every other case, including default, starts at 13.
        switch (type) {
        case MOTION_TEXT_BASIC_02:
            textSize = 13;
            break;
        case MOTION_TEXT_LOVE_02:
            textSize = 13;
            break;
        case MOTION_TEXT_NEW_02:
            textSize = 20;
            break;
        case MOTION_TEXT_SWING_02:
            textSize = 20;
            break;
        case MOTION_TEXT_ZIGZAG_02:
            textSize = 13;
            break;
        case MOTION_TEXT_HOT_03:
            textSize = 13;
            break;
        case MOTION_TEXT_BASIC_03:
            textSize = 13;
            break;
        case MOTION_TEXT_LOVE_03:
            textSize = 13;
            break;
        case MOTION_TEXT_NEW_03:
            textSize = 13;
            break;
        case MOTION_TEXT_HOT_02:
            textSize = 13;
            break;
        case MOTION_TEXT_SWING_03:
            textSize = 13;
            break;
        case MOTION_TEXT_ZIGZAG_03:
            textSize = 13;
            break;
        case MOTION_TEXT_YOURTEXT_1:
            textSize = 13;
            break;
        case MOTION_TEXT_YOURTEXT_2:
            textSize = 13;
            break;
        default:
            textSize = 13;
            break;
        }

        p.setTextAlign(Align.CENTER);
        // Converts to pixels by display density, e.g. 13 at density 2.0 gives a 26 px text size.
        p.setTextSize(textSize * scale);
        FontMetricsInt fontMetrics = p.getFontMetricsInt();
        AppLog.debugWithTag(TAG, "text size trace -- > createBitmap : bitmapWidth = "
                + bitmapWidth + ", measureText = " + p.measureText(text)
                + ", textSize = " + textSize + ", scale = " + scale + ", fontMetrics.top = "
                + fontMetrics.top + ", fontMetrics.bottom = " + fontMetrics.bottom);
        // Full font height from top to bottom, in pixels, including ascent and descent padding.
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        float textMaxHeight = 0;
        int commonHeight = 76;
        // Per-type target height in pixels for that font height. Types without a case keep 0, so
        // the growing loop below does not run for them.
        switch (type) {
        case MOTION_TEXT_BASIC_02:
            textMaxHeight = commonHeight;
            break;
        case MOTION_TEXT_LOVE_02:
            textMaxHeight = commonHeight;
            break;
        case MOTION_TEXT_NEW_02:
            textMaxHeight = commonHeight;
            break;
        case MOTION_TEXT_SWING_02:
            textMaxHeight = 65;
            break;
        case MOTION_TEXT_ZIGZAG_02:
            textMaxHeight = 65;
            break;
        case MOTION_TEXT_HOT_03:
            textMaxHeight = 69.5f;
            break;
        case MOTION_TEXT_BASIC_03:
            textMaxHeight = 83f;
            break;
        case MOTION_TEXT_LOVE_03:
            textMaxHeight = 78.5f;
            break;
        case MOTION_TEXT_NEW_03:
            textMaxHeight = 75.5f;
            break;
        case MOTION_TEXT_HOT_02:
            textMaxHeight = 75.5f;
            break;
        case MOTION_TEXT_SWING_03:
            textMaxHeight = 75.5f;
            break;
        case MOTION_TEXT_ZIGZAG_03:
            textMaxHeight = 75.5f;
            break;
        case MOTION_TEXT_YOURTEXT_1:
            textMaxHeight = 75.5f;
            break;
        case MOTION_TEXT_YOURTEXT_2:
            textMaxHeight = commonHeight;
            break;
        default:
            break;
        }
        // Grows the size in 0.5 steps, re-reading the font metrics each time, until the pixel
        // height reaches textMaxHeight. For example, a 13-unit start grows to 13.5, 14 and so on
        // until bottom minus top is at least 76. Width is not checked here; the next loop handles
        // it.
        while (textHeight < textMaxHeight) {
            AppLog.debugWithTag(TAG, "text size trace -- > createBitmap : bitmapWidth = "
                    + bitmapWidth + ", measureText = " + p.measureText(text)
                    + ", textSize = " + textSize + ", scale = " + scale + ", fontMetrics.top = "
                    + fontMetrics.top + ", fontMetrics.bottom = " + fontMetrics.bottom);
            textSize = (float) (textSize + 0.5);
            if (textSize < 3) {
                break;
            }
            p.setTextSize(textSize * scale);
            fontMetrics = p.getFontMetricsInt();
            textHeight = fontMetrics.bottom - fontMetrics.top;
        }

        // Then shrinks in 0.5 steps while the text is wider than the bitmap minus 8 px, 4 px on
        // each side, refreshing fontMetrics so the baseline below fits the final size.
        final int textMargin = 8;
        while (p.measureText(text) > bitmapWidth - textMargin) {
            AppLog.debugWithTag(TAG, "text size trace -- > createBitmap : bitmapWidth = "
                    + bitmapWidth + ", measureText = " + p.measureText(text)
                    + ", textSize = " + textSize + ", scale = " + scale + ", fontMetrics.top = "
                    + fontMetrics.top + ", fontMetrics.bottom = " + fontMetrics.bottom);
            textSize = (float) (textSize - 0.5);
            if (textSize < 3) {
                break;
            }
            p.setTextSize(textSize * scale);
            fontMetrics = p.getFontMetricsInt();
            textHeight = fontMetrics.bottom - fontMetrics.top;
        }
        AppLog.debugWithTag(TAG, "text size trace -- > createBitmap : result bitmapWidth = "
                + bitmapWidth + ", measureText = " + p.measureText(text)
                + ", textSize = " + textSize + ", scale = " + scale + ", fontMetrics.top = "
                + fontMetrics.top + ", fontMetrics.bottom = " + fontMetrics.bottom);

        int margin = 0;
        // Top edge of the box the text is vertically centred in. A positive margin shifts the text
        // down, and a negative one extends the box above the bitmap so the text moves up. Types
        // without a case keep 0.
        switch (type) {
        case MOTION_TEXT_BASIC_02:
            margin = 0;
            break;
        case MOTION_TEXT_LOVE_02:
            margin = -60;
            break;
        case MOTION_TEXT_NEW_02:
            margin = 0;
            break;
        case MOTION_TEXT_SWING_02:
            margin = 0;
            break;
        case MOTION_TEXT_ZIGZAG_02:
            margin = -104;
            break;
        case MOTION_TEXT_HOT_03:
            margin = 44;
            break;
        case MOTION_TEXT_BASIC_03:
            margin = 204;
            break;
        case MOTION_TEXT_LOVE_03:
            margin = 240;
            break;
        case MOTION_TEXT_NEW_03:
            margin = 92;
            break;
        case MOTION_TEXT_HOT_02:
            margin = 92;
            break;
        case MOTION_TEXT_SWING_03:
            margin = 172;
            break;
        case MOTION_TEXT_ZIGZAG_03:
            margin = 212;
            break;
        case MOTION_TEXT_YOURTEXT_1:
            margin = 0;
            break;
        case MOTION_TEXT_YOURTEXT_2:
            margin = 0;
            break;
        default:
            break;
        }
        Rect r = new Rect(0, margin, bitmapWidth, bitmapHeight);
        // Centres the font's full height inside r using integer division. For example, with r.top
        // 0, bitmapHeight 200, top -40 and bottom 10: (200 - 0 - 10 - 40) / 2 = 75, and 75 + 40 =
        // 115. The text then spans 75 to 125 around the box centre of 100.
        final int baseline = r.top
                + (r.bottom - r.top - fontMetrics.bottom + fontMetrics.top)
                / 2 - fontMetrics.top;
        AppLog.debugWithTag(TAG, "text size trace -- > createBitmap : textRect left  = "
                + r.left + ", top = " + r.top + ", right = "
                + r.right + ", bottom = " + r.bottom
                + ", baseline = " + baseline);
        // With Align.CENTER the x coordinate is the middle of the string, so centerX (bitmapWidth
        // / 2) centres it horizontally.
        canvas.drawText(text, r.centerX(), baseline, p);

        return b;
    }
}
