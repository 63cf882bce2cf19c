/*
 * Reuses RomanticsFilter's MODEL on the external texture, so the preview matches the encoded
 * colours.
 */
package com.linecorp.linesnapmovie.opengl.filter.variant;

import android.content.Context;

import com.linecorp.linesnapmovie.opengl.filter.standard.RomanticsFilter;

/**
 * RomanticsFilter for the preview.
 */
public class RomanticsVariantFilter extends CommonVariantFilter {

    public RomanticsVariantFilter(Context context) {
        super(context, RomanticsFilter.MODEL);
    }
}
