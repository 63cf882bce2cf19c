package com.linecorp.linesnapmovie.view.hvlv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

import com.linecorp.linesnapmovie.view.HorizontalListView;

/**
 * A horizontal list with the list-view style calls a timeline needs: hit testing by point,
 * scrolling an item to a position, a choice mode and a cache colour.
 */
public class HListView extends HorizontalListView {

    private int choiceMode = 0;

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0 none; the list keeps the mode for its owner. */
    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
    }

    /** The colour behind the items while they are cached for drawing. */
    public void setCacheColorHint(int color) {
        setDrawingCacheBackgroundColor(color);
    }

    /** The position of the item under the point, or -1. */
    public int pointToPosition(int x, int y) {
        // Children are checked in layout order. Bounds are half-open, so a point on the border
        // between two items belongs to the right-hand one.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                // The child index plus the first position gives the adapter position. With
                // getFirstPosition fixed at 0, the two are the same.
                return getFirstPosition() + i;
            }
        }
        return -1;
    }

    /** Every item is laid out, so the first child is always the first item. */
    public int getFirstPosition() {
        return 0;
    }

    /** Scrolls so that the item at position starts x pixels from the left edge. */
    public void setSelectionFromLeft(int position, int x) {
        // A position with no laid-out child gives null, and the call then does nothing.
        View child = getChildAt(position - getFirstPosition());
        if (child != null) {
            // For example, a child at left 300 with offset 0 and x 20 scrolls to 280.
            scrollTo(child.getLeft() + getScrollOffset() - x);
        }
    }

    public Adapter getItemAdapter() {
        return getAdapter();
    }
}
