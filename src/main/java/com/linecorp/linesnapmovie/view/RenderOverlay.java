package com.linecorp.linesnapmovie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for the overlays.
 */
public class RenderOverlay extends FrameLayout {
    /**
     * Every component added, in insertion order; drawing and layout go through this list.
     */
    private OverlayView overlayView;
    private List<OverlayComponent> children;
    /**
     * Only components that intercept touch, newest first, because addOverlay inserts them at index
     * 0.
     */
    private List<OverlayComponent> touchableChildren;

    // Position of this container in its window, refreshed on layout.
    private int[] location = new int[2];

    private OverlayTapListener touchListener;


    /**
     * Full-size child view that draws all components and passes touches to the touchable ones.
     */
    private final class OverlayView extends View {
        public OverlayView(final Context context) {
            super(context);
            setWillNotDraw(false);
        }

        @Override
        public final boolean onTouchEvent(final MotionEvent event) {
            final int action = event.getActionMasked();
            // Starts true so every event is consumed, including ACTION_DOWN; returning false there
            // would stop the rest of the gesture reaching this view.
            boolean processed = true;

            // Children only receive the event when the tap listener accepted a release
            if (action == MotionEvent.ACTION_UP && touchListener != null
                    && touchListener.onOverlayTap(event.getX(), event.getY())
                    && touchableChildren != null) {
                // After an accepted release, the result is true only if some child handled it.
                processed = false;

                // Perform touch callbacks
                for (final OverlayComponent child : touchableChildren) {
                    // A non-short-circuit OR, so every touchable child sees the release even after
                    // one has handled it.
                    processed |= child.onTouchEvent(event);
                }
            }

            return processed;
        }

        @Override
        public final void onLayout(final boolean changed, final int left, final int top,
                                   final int right, final int bottom) {
            // Refreshes the container's window position on each layout pass.
            RenderOverlay.this.getLocationInWindow(location);
            super.onLayout(changed, left, top, right, bottom);

            // update position of all of the children
            if (children != null) {
                for (final OverlayComponent child : children) {
                    // Each child gets this inner view's bounds within the container, so left and
                    // top are normally 0.
                    child.setBounds(left, top, right, bottom);
                }
            }
        }

        @Override
        public final void draw(final Canvas canvas) {
            super.draw(canvas);

            if (children != null) {
                boolean continued = false;
                for (final OverlayComponent child : children) {
                    child.drawOverlay(canvas);
                    // Every child must be an OverlayItem; any other OverlayComponent makes this
                    // cast throw.
                    continued = continued || ((OverlayItem) child).isVisible();
                }

                // Redraws again while any item is visible, so per-frame values such as the
                // crosshair size are picked up; it stops once all items are hidden.
                if (continued) {
                    invalidate();
                }
            }
        }
    }

    public RenderOverlay(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        overlayView = new OverlayView(context);
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        children = new ArrayList<>(10);
        touchableChildren = new ArrayList<>(10);
        // A FrameLayout skips its own drawing by default.
        setWillNotDraw(false);
    }

    /**
     * Add an overlay to this container.
     *
     * @param component the component to add
     */
    public final void addOverlay(final OverlayComponent component) {
        if (children.contains(component)) {
            return;
        }
        children.add(component);
        component.attach(this);
        if (component.isInterceptingTouch()) {
            // Inserted at the front, so the most recently added component is offered touches
            // first.
            touchableChildren.add(0, component);
        }
        // Gives the component bounds immediately; the next layout pass replaces them with the
        // inner view's bounds.
        component.setBounds(getLeft(), getTop(), getRight(), getBottom());
    }

    /**
     * A null listener means no touch ever reaches the components.
     */
    public void setFocusListener(final OverlayTapListener listener) {
        touchListener = listener;
    }

    /**
     * Invalidate this container.
     */
    public final void invalidateOverlay() {
        // Only the inner view draws components, so only it needs invalidating.
        overlayView.invalidate();
    }

    public interface OverlayComponent {
        /**
         * Attach to the overlay container.
         *
         * @param container the container to attach to
         */
        void attach(RenderOverlay container);

        /**
         * Called when the overlay container draws.
         *
         * @param canvas Canvas to draw.
         */
        void drawOverlay(Canvas canvas);

        /**
         * Called when the component is added and when the overlay container is laid out.
         *
         * @param left   New left coordinate.
         * @param top    New top coordinate.
         * @param right  New right coordinate.
         * @param bottom New bottom coordinate.
         */
        void setBounds(int left, int top, int right, int bottom);

        /**
         * Check if this component receives touches dispatched from the overlay.
         *
         * @return True, if this component intercept touches.
         */
        boolean isInterceptingTouch();

        /**
         * Handles touch event dispatched from the overlay.
         *
         * @param event MotionEvent that we received.
         * @return True, if the event was handled at this time. False otherwise.
         */
        boolean onTouchEvent(MotionEvent event);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Return true to let the touchable components receive this release, given in view coordinates.
     */
    public interface OverlayTapListener {
        boolean onOverlayTap(float x, float y);
    }
}
