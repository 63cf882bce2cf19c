/*
 * Reuses ToyFilter's MODEL on the external texture, so the preview matches the encoded colours.
 */
package com.linecorp.linesnapmovie.opengl.filter.variant;

import android.content.Context;

import com.linecorp.linesnapmovie.opengl.filter.standard.ToyFilter;

/**
 * ToyFilter for the preview.
 */
public class ToyVariantFilter extends CommonVariantFilter {

    public ToyVariantFilter(Context context) {
        super(context, ToyFilter.MODEL);
    }
}
