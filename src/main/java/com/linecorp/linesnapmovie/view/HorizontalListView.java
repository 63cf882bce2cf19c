package com.linecorp.linesnapmovie.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its adapter's items out side by side and scrolls them horizontally by drag and
 * fling; a tap on an item reports an item click. Every item is a child view, so its views can be
 * found by tag.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final DataSetObserver dataObserver = new HorizontalListDataObserver(this);
    private final Runnable delayedLayout = new LayoutRequester(this);
    private final Scroller scroller;
    GestureDetector gestureDetector;
    private boolean dataChanged = true;
    /** Left edge of the visible part, in list coordinates. */
    private int currentX = 0;
    /** Furthest scroll; unknown (MAX_VALUE) until the next layout measures the items. */
    private int maxX = Integer.MAX_VALUE;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureListener());
        setOnTouchListener(new ListTouchListener(this));
    }

    /**
     * Only the flag is set here; the views are rebuilt at the next layout.
     */
    static void markDataChanged(HorizontalListView list) {
        list.dataChanged = true;
    }

    static void clearDataFlags(HorizontalListView list) {
        // Only maxX is reset, to unknown. dataChanged is left as it is.
        list.maxX = Integer.MAX_VALUE;
    }

    /** Drops the item views, so the next layout builds them from the adapter again. */
    void handleDataSetChange() {
        // This does not request a layout itself.
        removeAllViewsInLayout();
        dataChanged = true;
    }

    /** Back to the start of the list. */
    void reset() {
        scroller.forceFinished(true);
        currentX = 0;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves to the new adapter, so changes in the old one no longer reach this
        // list.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        handleDataSetChange();
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls the item at this position to the left edge. */
    @Override
    public void setSelection(int position) {
        // Children are built one per adapter item in order, so the position is also the child
        // index. Right after a data change there are no children, and nothing happens.
        if (position >= 0 && position < getChildCount()) {
            // Child left edges are shifted by -currentX, so adding currentX gives the list
            // coordinate.
            scrollTo(getChildAt(position).getLeft() + currentX);
        }
    }

    /** Scrolls smoothly until x is the left edge of the visible part. */
    public void scrollTo(int x) {
        scroller.forceFinished(true);
        // While maxX is unknown, only the floor of 0 limits the target.
        scroller.startScroll(currentX, 0, clamp(x) - currentX, 0);
        // onLayout steps the scroller and posts delayedLayout again for as long as the scroll
        // runs.
        post(delayedLayout);
    }

    /** How far the list is scrolled, in pixels. */
    protected int getScrollOffset() {
        return currentX;
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(x, maxX));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            removeAllViewsInLayout();
            // One child for every adapter item, each built fresh without a convertView.
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // By default an item wraps its width and fills the height.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
            dataChanged = false;
        }
        int height = bottom - top;
        int totalWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width is unconstrained; height is at most the list's height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            totalWidth += child.getMeasuredWidth();
        }
        // Example: five 120 px items in a 400 px list give maxX 200. Items that all fit give 0.
        maxX = Math.max(0, totalWidth - (right - left));
        // The scroller's position is applied first, then clamped against the new maxX.
        if (scroller.computeScrollOffset()) {
            currentX = scroller.getCurrX();
            post(delayedLayout);
        }
        // Clamping after maxX is updated pulls the list back when the items got narrower.
        currentX = clamp(currentX);
        int x = -currentX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // A touch down stops any fling or smooth scroll.
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is positive when the finger moves left, which moves the view further along
            // the list.
            currentX = clamp(currentX + (int) distanceX);
            requestLayout();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocity is negated so that a left swipe raises currentX. Before the first layout
            // maxX is unknown, the limit is 0, and a fling does not move the list.
            scroller.fling(currentX, 0, (int) -velocityX, 0, 0, maxX == Integer.MAX_VALUE ? 0 : maxX, 0, 0);
            post(delayedLayout);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Only x is tested, with the right edge exclusive. The index i is also the adapter
                // position.
                if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                    performItemClick(child, i, adapter.getItemId(i));
                    return true;
                }
            }
            return false;
        }
    }
}
