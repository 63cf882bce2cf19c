/*
 * Applies a neutral default FilterModel on the external texture. null resolves to the Context
 * constructor, which ignores it.
 */
package com.linecorp.linesnapmovie.opengl.filter.variant;

import com.linecorp.linesnapmovie.model.filterdef.FilterModel;

/**
 * The preview as it is.
 */
public class NormalVariantFilter extends CommonVariantFilter {

    public NormalVariantFilter() {
        super(null, new FilterModel());
    }
}
