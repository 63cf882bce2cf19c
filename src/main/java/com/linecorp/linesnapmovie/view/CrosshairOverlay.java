package com.linecorp.linesnapmovie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Item that draws crosshairs on the screen.
 */
public final class CrosshairOverlay extends OverlayItem implements PressStateListener {
    private SizeAnimation sizeAnimation = new SizeAnimation();
    /**
     * Set only while reset() cancels the animation, so an end callback fired by that cancel does
     * not schedule a hide.
     */
    private volatile boolean cancelling;
    private Runnable hideTask = new HideTask();
    private Animation.AnimationListener animationListener = new AnimationEndListener();

    // Size of the crosshairs.
    private int baseSize;
    private int sizeOffset;
    // Length of the arms drawn at each corner of the crosshairs.
    private int armLength;
    private int currentSize;
    // Center position of crosshairs.
    private int centerX;
    private int centerY;

    // Variables in charge of states.
    private boolean keepShown;
    private volatile int state;

    // Paint to use for rendering
    private Paint whitePaint;
    private Paint greenPaint;
    private Paint redPaint;

    private int pendingX;
    private int pendingY;

    /**
     * States are compared by equality, never as bit flags.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_SHOW = 1;
    private static final int STATE_TRACE = 2;
    private static final int STATE_ACTIVE = 8;

    /**
     * Initialize the member variables.
     */
    public CrosshairOverlay(final Context context) {
        // Hide at first
        setVisible(false);

        // Making paintbox
        whitePaint = new Paint();
        whitePaint.setStyle(Paint.Style.STROKE);
        whitePaint.setStrokeWidth(3);
        whitePaint.setColor(Color.WHITE);

        greenPaint = new Paint();
        greenPaint.setStyle(Paint.Style.STROKE);
        greenPaint.setStrokeWidth(3);
        greenPaint.setColor(Color.GREEN);

        redPaint = new Paint();
        redPaint.setStyle(Paint.Style.STROKE);
        redPaint.setStrokeWidth(3);
        redPaint.setColor(Color.RED);

        // Convert sizes from dp to pixels.
        baseSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics());
        // A negative offset makes the settled size smaller. At density 2.0: base 80 px, offset -20
        // px, arms 40 px, so the size settles at 60 and getDiameter() returns 120.
        sizeOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -10,
                context.getResources().getDisplayMetrics());
        armLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());

        // Set state to STATE_NONE.
        state = STATE_NONE;
    }

    @Override
    public final boolean isInterceptingTouch() {
        // Returning true places this item in the container's touchable list.
        return true;
    }

    @Override
    public final void show() {
        // Reset all effects.
        reset();

        // Size goes from the base size to the base size plus offset.
        state = STATE_SHOW;
        float start = baseSize;
        float end = baseSize + sizeOffset;

        // Set show mode on.
        setVisible(true);

        // To smoothen the change, animate the size over the range.
        sizeAnimation.reset();
        sizeAnimation.setDuration(100);
        sizeAnimation.setRange(start, end);

        // No listener, so the end of the show animation does not schedule a hide.
        sizeAnimation.setAnimationListener(null);
        // Requires the item to be attached. The animation runs on the container, and
        // applyTransformation updates currentSize for the redraw loop.
        overlay.startAnimation(sizeAnimation);

        // Invalidate.
        invalidateOverlay();
    }

    @Override
    public final void scheduleHide() {
        // keepShown chooses the trace color: green here, red in cancelHide.
        if (state == STATE_SHOW) {
            state = STATE_TRACE;
            invalidateOverlay();
            keepShown = true;
        }
        // Posted even when the state was not SHOW; repeated calls queue several hides, and each
        // one is removed by reset() or ACTION_DOWN.
        overlay.postDelayed(hideTask, 300);
    }

    @Override
    public final void cancelHide() {
        if (state == STATE_SHOW) {
            state = STATE_TRACE;
            invalidateOverlay();
            keepShown = false;
        }
        overlay.postDelayed(hideTask, 300);
    }

    @Override
    public final void hide() {
        // Ignored while a finger keeps the crosshair active.
        if (state != STATE_ACTIVE) {
            reset();
            overlay.post(hideTask);
        }
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        // STATE_NONE draws nothing. SHOW and ACTIVE use the animated size; TRACE uses the settled
        // size.
        if (state == STATE_SHOW || state == STATE_ACTIVE) {
            drawCross(canvas, whitePaint, currentSize);
        } else if (state == STATE_TRACE) {
            if (keepShown) {
                drawCross(canvas, greenPaint, baseSize + sizeOffset);
            } else {
                drawCross(canvas, redPaint, baseSize + sizeOffset);
            }
        }
    }

    @Override
    public final void setBounds(final int left, final int top, final int right, final int bottom) {
        super.setBounds(left, top, right, bottom);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        boolean hit = false;

        // The center follows every event, including cancel and unhandled actions.
        setCenter((int) event.getX(), (int) event.getY());

        final int action = event.getActionMasked();
        if (MotionEvent.ACTION_DOWN == action) {
            // Stop any pending hide and show at base size
            overlay.removeCallbacks(hideTask);
            sizeAnimation.cancel();
            sizeAnimation.reset();
            keepShown = false;
            currentSize = baseSize;
            setActive(true);
            invalidateOverlay();
            hit = true;
        } else if (MotionEvent.ACTION_UP == action) {
            // Hide after 3 seconds
            overlay.postDelayed(hideTask, 3000);
            hit = true;
        } else if (MotionEvent.ACTION_CANCEL == action) {
            // Deactivate crosshairs on cancel
            if (isVisible()) {
                setActive(false);
            }
            hit = false;
        } else if (MotionEvent.ACTION_MOVE == action) {
            // Keep active while moving
            setActive(true);
            invalidateOverlay();
            hit = true;
        }
        // Actions not listed above, such as additional pointers, return false.
        return hit;
    }

    /**
     * Draw crosshair.
     *
     * @param canvas the canvas to draw
     * @param color  the color to use
     * @param size   the size to use
     */
    private void drawCross(final Canvas canvas, final Paint color, final int size) {
        // Draws four L-shaped corners at distance size from the center. With center (100,100),
        // size 30 and arms 20, the corners sit at 70 and 130 and the arms reach 90 and 110.
        canvas.drawLine(centerX - size, centerY - size, centerX - size + armLength, centerY - size,
                color);
        canvas.drawLine(centerX + size, centerY - size, centerX + size - armLength, centerY - size,
                color);
        canvas.drawLine(centerX + size, centerY - size, centerX + size, centerY - size + armLength,
                color);
        canvas.drawLine(centerX + size, centerY + size, centerX + size, centerY + size - armLength,
                color);
        canvas.drawLine(centerX + size, centerY + size, centerX + size - armLength, centerY + size,
                color);
        canvas.drawLine(centerX - size, centerY + size, centerX - size + armLength, centerY + size,
                color);
        canvas.drawLine(centerX - size, centerY + size, centerX - size, centerY + size - armLength,
                color);
        canvas.drawLine(centerX - size, centerY - size, centerX - size, centerY - size + armLength,
                color);
    }

    /**
     * Set to active state.
     *
     * @param isActive active state or not
     */
    private void setActive(final boolean isActive) {
        if (isActive) {
            state = STATE_ACTIVE;
        } else {
            state = STATE_NONE;
        }
        setVisible(isActive);
    }

    /**
     * Update center coordinates.
     *
     * @param newX new x coordinate
     * @param newY new y coordinate
     */
    public final void setCenter(final int newX, final int newY) {
        centerX = newX;
        centerY = newY;
    }

    private void reset() {
        // Set only around cancel(), so an end callback that cancel fires is ignored.
        cancelling = true;
        overlay.removeCallbacks(hideTask);
        if (null != sizeAnimation) {
            sizeAnimation.cancel();
        }
        cancelling = false;
        keepShown = false;
        state = STATE_NONE;
    }

    /**
     * Get diameter of the crosshair in pixels.
     *
     * @return the diameter of the crosshair in pixels
     */
    public final int getDiameter() {
        return (baseSize + sizeOffset) * 2;
    }

    private final class SizeAnimation extends Animation {
        private float from = 1;
        private float to = 1;

        public SizeAnimation() {
            // Keeps the last transformation after the animation ends.
            setFillAfter(true);
        }

        /**
         * Sets range, use with setDuration().
         *
         * @param fromDuration start float value
         * @param toDuration   end float value
         */
        public final void setRange(final float fromDuration, final float toDuration) {
            from = fromDuration;
            to = toDuration;
        }

        @Override
        protected final void applyTransformation(final float interpolatedTime, final Transformation t) {
            // Linear interpolation: from 80 to 60 at time 0.5 gives 70.
            currentSize = (int) (from + (to - from) * interpolatedTime);
        }
    }

    private final class HideTask implements Runnable {
        @Override
        public final void run() {
            // Hides the crosshair, returns to STATE_NONE and drops any other queued hides, so
            // later hides do nothing extra.
            setVisible(false);
            centerX = pendingX;
            centerY = pendingY;
            state = STATE_NONE;
            overlay.removeCallbacks(hideTask);
            sizeAnimation.cancel();
            sizeAnimation.reset();
            keepShown = false;
        }
    }

    private final class AnimationEndListener implements Animation.AnimationListener {
        @Override
        public final void onAnimationStart(final Animation animation) {
        }

        @Override
        public final void onAnimationRepeat(final Animation animation) {
        }

        @Override
        public final void onAnimationEnd(final Animation animation) {
            // No hide is scheduled for ends caused by reset().
            if (!cancelling) {
                overlay.postDelayed(hideTask, 300);
            }
        }
    }
}
