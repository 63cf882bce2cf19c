/*
 * Hands touches on a view to the list's gesture detector.
 */
package com.linecorp.linesnapmovie.view;

import android.view.MotionEvent;
import android.view.View;

final class ListTouchListener implements View.OnTouchListener {
    final HorizontalListView list;

    ListTouchListener(final HorizontalListView view) {
        list = view;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        // The detector's result decides whether the touch counts as consumed.
        return list.gestureDetector.onTouchEvent(event);
    }
}
