package com.linecorp.snapmovie.resource;

import com.linecorp.snapmovie.R;

/**
 * Styleable attribute arrays of the app's views.
 */
public final class StyleableAttrs {

    public static final int[] CircularImageView = R.styleable.CircularImageView;
}
