/*
 * One-shot global layout callback for RangeSeekBar that logs its pixel range and recomputes thumb
 * positions once layout has happened.
 */
package com.linecorp.linesnapmovie.view;

import android.view.ViewTreeObserver;

import jp.quatenex.app.util.AppLog;

final class RangeSeekBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final RangeSeekBar seekBar;

    RangeSeekBarLayoutListener(final RangeSeekBar bar) {
        seekBar = bar;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onGlobalLayout() {
        // Unregisters first so later layout passes do not repeat this work; the deprecated removal
        // method is why the warning is suppressed.
        seekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        AppLog.debugWithTag("RangeSeekBar", "** OnGlobalLayoutListener.onGlobalLayout, pixelRangeMin="
                + seekBar.pixelRangeMin + ", pixelRangeMax=" + seekBar.pixelRangeMax);
        // Runs after the layout that triggered this callback, once per registration.
        seekBar.updateThumbPositions();
        if (seekBar.listeners != null && seekBar.listeners.size() > 0) {
            // Nothing is done per listener and thumb.
            for (final Object listener : seekBar.listeners) {
                for (final Object thumb : seekBar.thumbs) {
                }
            }
        }
    }
}
