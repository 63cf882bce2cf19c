package com.linecorp.snapmovie;

/**
 * Styleable attribute arrays of the app's views.
 */
public final class ResourceIds {

    public static final class styleable {
        public static final int[] DragHListView = R.styleable.DragHListView;
    }
}
