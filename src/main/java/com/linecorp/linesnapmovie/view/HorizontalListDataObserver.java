/*
 * Keeps a HorizontalListView in step with its adapter's data notifications.
 */
package com.linecorp.linesnapmovie.view;

import android.database.DataSetObserver;

final class HorizontalListDataObserver extends DataSetObserver {
    final HorizontalListView list;

    HorizontalListDataObserver(final HorizontalListView view) {
        list = view;
    }

    @Override
    public final void onChanged() {
        // Only a change marks the data as changed; an invalidation instead resets the list below.
        HorizontalListView.markDataChanged(list);
        HorizontalListView.clearDataFlags(list);
        list.handleDataSetChange();
        // Redraw and re-measure so the new data appears.
        list.invalidate();
        list.requestLayout();
    }

    @Override
    public final void onInvalidated() {
        HorizontalListView.clearDataFlags(list);
        list.handleDataSetChange();
        list.reset();
        list.invalidate();
        list.requestLayout();
    }
}
