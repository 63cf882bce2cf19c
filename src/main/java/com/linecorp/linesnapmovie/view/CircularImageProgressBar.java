package com.linecorp.linesnapmovie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * The encoding progress ring: the snapshot circle of CircularImageView with an arc that grows
 * clockwise from the top, a marker at the start and a thumb at the arc's end. In the error state
 * the whole ring turns red.
 */
public class CircularImageProgressBar extends CircularImageView {

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float progress = 0f;
    private boolean markerEnabled = true;
    private boolean thumbEnabled = true;
    private boolean error = false;

    public CircularImageProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        dotPaint.setColor(Color.WHITE);
    }

    /** A fraction of the whole, 0..1; values outside are clamped. */
    public void setProgress(float progress) {
        // Example: 1.3 is stored as 1 and -0.2 as 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void setErrorSatate(boolean error) {
        this.error = error;
        invalidate();
    }

    public void setMarkerEnabled(boolean enabled) {
        this.markerEnabled = enabled;
        invalidate();
    }

    public void setThumbEnabled(boolean enabled) {
        this.thumbEnabled = enabled;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is 3% of the shorter side and at least 4 px. Example: a 200 px view gets 6
        // px.
        float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) * 0.03f);
        // Inset by a whole stroke, so the dots, whose radius is the stroke, stay inside the view.
        // Example: 200 px gives a radius of 94.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(error ? Color.RED : Color.rgb(0, 200, 120));
        // In the error state the ring is always full, whatever the progress.
        float sweep = error ? 360f : 360f * progress;
        // -90 puts the start at the top, and a positive sweep runs clockwise on the canvas.
        canvas.drawArc(arcBounds, -90f, sweep, false, arcPaint);
        if (markerEnabled) {
            canvas.drawCircle(cx, cy - radius, stroke, dotPaint);
        }
        if (thumbEnabled && !error) {
            // The sweep is counted from the top, so 90 is taken off to get the canvas angle.
            // Example: progress 0.25 gives 0°, the rightmost point.
            double angle = Math.toRadians(sweep - 90f);
            canvas.drawCircle(cx + radius * (float) Math.cos(angle), cy + radius * (float) Math.sin(angle), stroke, dotPaint);
        }
    }
}
