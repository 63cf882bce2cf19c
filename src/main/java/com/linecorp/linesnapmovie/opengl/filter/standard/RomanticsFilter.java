/*
 * Gives CommonFilter fixed colour settings. RomanticsVariantFilter reuses the same public MODEL,
 * so editing it changes both.
 */
package com.linecorp.linesnapmovie.opengl.filter.standard;

import android.content.Context;

import com.linecorp.linesnapmovie.model.filterdef.FilterModel;

/**
 * Warm and bright with a pink cast.
 */
public class RomanticsFilter extends CommonFilter {

    public static final FilterModel MODEL = new FilterModel(0.05f, 0.95f, 0.9f, 1.1f, 0.98f, 1.02f, 0.2f);

    public RomanticsFilter(Context context) {
        super(context, MODEL);
    }
}
