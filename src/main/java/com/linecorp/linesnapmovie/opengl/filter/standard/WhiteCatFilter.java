/*
 * Gives CommonFilter fixed settings with neutral gains and no vignette. The public MODEL also
 * drives WhiteCatVariantFilter, so both change together.
 */
package com.linecorp.linesnapmovie.opengl.filter.standard;

import android.content.Context;

import com.linecorp.linesnapmovie.model.filterdef.FilterModel;

/**
 * Milky: bright, pale and low in contrast.
 */
public class WhiteCatFilter extends CommonFilter {

    public static final FilterModel MODEL = new FilterModel(0.1f, 0.8f, 0.6f, 1f, 1f, 1f, 0f);

    public WhiteCatFilter(Context context) {
        super(context, MODEL);
    }
}
