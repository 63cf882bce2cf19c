/*
 * Reuses CalmFilter's MODEL on an external texture, so the preview and the encoded output get the
 * same colour settings.
 */
package com.linecorp.linesnapmovie.opengl.filter.variant;

import android.content.Context;

import com.linecorp.linesnapmovie.opengl.filter.standard.CalmFilter;

/**
 * CalmFilter for the preview.
 */
public class CalmVariantFilter extends CommonVariantFilter {

    public CalmVariantFilter(Context context) {
        super(context, CalmFilter.MODEL);
    }
}
