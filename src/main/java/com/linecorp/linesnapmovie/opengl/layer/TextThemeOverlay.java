package com.linecorp.linesnapmovie.opengl.layer;

import android.content.Context;
import android.graphics.Bitmap;

import com.linecorp.linesnapmovie.opengl.motiontext.MotionTextFactory.MotionTextType;
import com.linecorp.linesnapmovie.opengl.motiontext.TextBitmapFactory;

/**
 * A motion title that carries the user's text, written on its background image.
 */
public class TextThemeOverlay extends ThemeOverlay {

    private final String text;

    /**
     * realtime true ties the frame to the clock, as the preview does; false advances one frame for
     * each draw, as the encoder does.
     */
    public TextThemeOverlay(Context context, MotionTextType type, int width, int height, boolean realtime, String text) {
        super(context, type, width, height, realtime);
        this.text = text;
    }

    /** The encoder's overlay, advanced frame by frame. */
    public TextThemeOverlay(Context context, MotionTextType type, int width, int height, String text) {
        this(context, type, width, height, false, text);
    }

    @Override
    protected Bitmap loadFrame(int index) {
        // The text is drawn onto the frame's own background resource. A null text is passed on as
        // an empty string, never as null.
        return TextBitmapFactory.createTextBitmap(context, resourceIds.get(index), type, text == null ? "" : text);
    }
}
