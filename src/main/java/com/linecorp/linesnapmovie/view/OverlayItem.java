package com.linecorp.linesnapmovie.view;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Base overlay component that draws only while visible.
 */
public abstract class OverlayItem implements RenderOverlay.OverlayComponent {
    /**
     * False by default, so a new item draws nothing until setVisible(true).
     */
    protected boolean visible;

    // Regions for the item.
    protected int left;
    protected int right;
    protected int top;
    protected int bottom;

    protected RenderOverlay overlay;

    /**
     * Called when the component is asked to draw.
     *
     * @param canvas Canvas to draw on
     */
    public abstract void onDraw(Canvas canvas);

    /**
     * Set the visibility of the overlay item and invalidate the container.
     *
     * @param newVisible the new visibility
     */
    public final void setVisible(final boolean newVisible) {
        visible = newVisible;
        // Each change triggers a redraw; showing an item also restarts the container's continuous
        // redraw.
        invalidateOverlay();
    }

    /**
     * Returns if this overlay item is visible.
     *
     * @return true if visible, false otherwise
     */
    public final boolean isVisible() {
        return visible;
    }

    @Override
    public boolean isInterceptingTouch() {
        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return false;
    }

    @Override
    public final void drawOverlay(final Canvas canvas) {
        // Hidden items skip onDraw entirely, so subclasses need no visibility check.
        if (visible) {
            onDraw(canvas);
        }
    }

    @Override
    public final void attach(final RenderOverlay container) {
        // Null until the item is added; subclasses that use overlay directly need the item
        // attached first.
        overlay = container;
    }

    @Override
    public void setBounds(final int newLeft, final int newTop, final int newRight,
                          final int newBottom) {
        left = newLeft;
        right = newRight;
        top = newTop;
        bottom = newBottom;
    }

    /**
     * Get width of this item.
     *
     * @return the width of this item
     */
    public final int getWidth() {
        // Width and height are 0 until bounds are set.
        return right - left;
    }

    /**
     * Get height of this item.
     *
     * @return the height of this item
     */
    public final int getHeight() {
        return bottom - top;
    }

    /**
     * Tell the container to invalidate its contents.
     */
    protected final void invalidateOverlay() {
        if (overlay != null) {
            overlay.invalidateOverlay();
        }
    }
}
