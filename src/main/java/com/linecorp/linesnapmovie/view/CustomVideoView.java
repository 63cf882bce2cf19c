/*
 * A VideoView that is measured to keep a requested width-to-height ratio, scaled as large as fits
 * inside the size the parent offers. setDesiredViewSize stores the ratio source and triggers a new
 * layout, and onMeasure reads it.
 */
package com.linecorp.linesnapmovie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {

    private int desiredWidth = 0;

    private int desiredHeight = 0;

    public CustomVideoView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomVideoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(final Context context) {
        super(context);
    }

    /**
     * A new layout and redraw are requested only when either value changes. Passing zero for
     * either brings back VideoView's own measuring.
     */
    public void setDesiredViewSize(final int desiredWidth, final int desiredHeight) {
        if (desiredHeight != this.desiredHeight || desiredWidth != this.desiredWidth) {
            this.desiredHeight = desiredHeight;
            this.desiredWidth = desiredWidth;

            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int specHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Zero spec or desired sizes fall back to VideoView's own measuring.
        if (specWidth > 0 && specHeight > 0 && desiredWidth > 0 && desiredHeight > 0) {
            // The scale is the smaller spec-to-desired ratio. For example, spec 1080x1080 and
            // desired 720x1280 give 0.84375, which measures as 608x1080.
            final float scale = Math.min((float) specWidth / desiredWidth, (float) specHeight
                / desiredHeight);

            setMeasuredDimension(Math.round(desiredWidth * scale), Math.round(desiredHeight * scale));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
