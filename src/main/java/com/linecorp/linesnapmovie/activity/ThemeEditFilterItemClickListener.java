/*
 * Applies a filter picked from the filter grid: it marks the position selected, stores the item as
 * currentFilter, and builds a FilterRenderer from the item's filter type for the renderer.
 */
package com.linecorp.linesnapmovie.activity;

import android.view.View;
import android.widget.AdapterView;

import com.linecorp.linesnapmovie.opengl.filter.FilterFactory;
import com.linecorp.linesnapmovie.opengl.filter.FilterRenderer;

final class ThemeEditFilterItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	final ThemeEditActivity activity;

	ThemeEditFilterItemClickListener(ThemeEditActivity activity)
	{
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		activity.filterAdapter.setSelected(activity.filterGrid, position);
		activity.currentFilter = activity.filters.get(position);
		FilterRenderer filter = FilterFactory.createFilterVariant(activity, activity.filters.get(position).getFilterType());
		// When the renderer is null, the new FilterRenderer is dropped, but currentFilter still
		// holds the choice.
		if(activity.renderer != null)
			activity.renderer.setRenderParams(filter);
	}
}
