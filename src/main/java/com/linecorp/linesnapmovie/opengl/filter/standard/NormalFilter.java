/*
 * Uses a default FilterModel, whose neutral values leave colours unchanged, drawn from a 2D
 * texture.
 */
package com.linecorp.linesnapmovie.opengl.filter.standard;

import com.linecorp.linesnapmovie.model.filterdef.FilterModel;

/**
 * The picture as it is.
 */
public class NormalFilter extends CommonFilter {

    public NormalFilter() {
        super(null, new FilterModel());
    }
}
