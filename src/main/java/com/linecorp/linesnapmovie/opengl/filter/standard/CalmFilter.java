package com.linecorp.linesnapmovie.opengl.filter.standard;

import android.content.Context;

import com.linecorp.linesnapmovie.model.filterdef.FilterModel;

/**
 * Soft and cool: lower contrast and saturation, a little blue.
 */
public class CalmFilter extends CommonFilter {

    /**
     * CalmVariantFilter shares this object, and its public fields are mutable, so a change here
     * alters both filters.
     */
    public static final FilterModel MODEL = new FilterModel(0.02f, 0.9f, 0.75f, 0.97f, 1f, 1.05f, 0.1f);

    public CalmFilter(Context context) {
        super(context, MODEL);
    }
}
