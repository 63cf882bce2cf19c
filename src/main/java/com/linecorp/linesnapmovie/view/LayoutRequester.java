/*
 * Runnable that requests a new layout pass on the wrapped HorizontalListView when run.
 */
package com.linecorp.linesnapmovie.view;

final class LayoutRequester implements Runnable {
    final HorizontalListView list;

    LayoutRequester(final HorizontalListView view) {
        list = view;
    }

    @Override
    public final void run() {
        list.requestLayout();
    }
}
