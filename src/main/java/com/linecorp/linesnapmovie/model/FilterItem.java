/*
 * Immutable pairing of a filter type with the icon resource and label shown for it. All three
 * fields are set once in the constructor and only read afterwards.
 */
package com.linecorp.linesnapmovie.model;

import com.linecorp.linesnapmovie.opengl.filter.FilterFactory.FilterType;

/**
 * A filter in the editor's picker.
 */
public class FilterItem {

    private final FilterType filterType;
    private final int iconResId;
    private final String name;

    public FilterItem(FilterType filterType, int iconResId, String name) {
        this.filterType = filterType;
        this.iconResId = iconResId;
        this.name = name;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getName() {
        return name;
    }
}
