package com.linecorp.linesnapmovie.opengl.filter.standard;

import android.content.Context;

import com.linecorp.linesnapmovie.model.filterdef.FilterModel;

/**
 * Toy camera: strong colours and contrast with dark corners.
 */
public class ToyFilter extends CommonFilter {

    /**
     * A vignette of 0.6 leaves the corners at 0.4 of their brightness. ToyVariantFilter shares
     * this model.
     */
    public static final FilterModel MODEL = new FilterModel(0f, 1.25f, 1.35f, 1.05f, 1f, 0.95f, 0.6f);

    public ToyFilter(Context context) {
        super(context, MODEL);
    }
}
