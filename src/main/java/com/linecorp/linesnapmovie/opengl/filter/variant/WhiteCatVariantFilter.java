/*
 * Reuses WhiteCatFilter's MODEL on the external texture, so the preview matches the encoded
 * colours.
 */
package com.linecorp.linesnapmovie.opengl.filter.variant;

import android.content.Context;

import com.linecorp.linesnapmovie.opengl.filter.standard.WhiteCatFilter;

/**
 * WhiteCatFilter for the preview.
 */
public class WhiteCatVariantFilter extends CommonVariantFilter {

    public WhiteCatVariantFilter(Context context) {
        super(context, WhiteCatFilter.MODEL);
    }
}
