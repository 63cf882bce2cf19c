/*
 * Touch listener that returns true for every event, so each touch on the view it is set on counts
 * as handled there.
 */
package com.linecorp.linesnapmovie.activity;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    final CameraActivity activity;
    ConsumeTouchListener(CameraActivity activity) { this.activity = activity; }
    @Override
    public final boolean onTouch(View v, MotionEvent e) { return true; }
}
