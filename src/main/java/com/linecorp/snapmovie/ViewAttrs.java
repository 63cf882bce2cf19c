package com.linecorp.snapmovie;

/**
 * Styleable attribute arrays of the app's views.
 */
public final class ViewAttrs {

    public static final class Styleable {
        public static final int[] RangeSeekBar = R.styleable.RangeSeekBar;
    }
}
