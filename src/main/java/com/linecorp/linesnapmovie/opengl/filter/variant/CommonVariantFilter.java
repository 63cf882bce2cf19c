package com.linecorp.linesnapmovie.opengl.filter.variant;

import android.content.Context;
import android.opengl.GLES11Ext;

import com.linecorp.linesnapmovie.model.filterdef.FilterModel;
import com.linecorp.linesnapmovie.opengl.filter.standard.CommonFilter;

/**
 * CommonFilter for the preview: it samples the player's external OES texture, with the
 * SurfaceTexture's transform matrix.
 */
public class CommonVariantFilter extends CommonFilter {

    public CommonVariantFilter(Context context, FilterModel model) {
        // The context is never read; the external target makes init add the OES extension and
        // sampler.
        super(model, GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }
}
