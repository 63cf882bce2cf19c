/*
 * Passes every touch on its view to the activity's gestureDetector and returns true, consuming the
 * event so the view's own touch handling does not run.
 */
package com.linecorp.linesnapmovie.activity;

import android.view.MotionEvent;
import android.view.View;

final class ThemeEditTouchListener
    implements android.view.View.OnTouchListener
{

    final ThemeEditActivity activity;

    ThemeEditTouchListener(ThemeEditActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onTouch(View view, MotionEvent event)
    {
        activity.gestureDetector.onTouchEvent(event);
        return true;
    }
}
