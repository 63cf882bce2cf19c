package com.linecorp.linesnapmovie.activity;

import android.view.View;
import android.widget.AdapterView;

import com.linecorp.linesnapmovie.model.FilterItem;
import com.linecorp.linesnapmovie.opengl.filter.FilterFactory;
import com.linecorp.linesnapmovie.opengl.filter.FilterRenderer;

final class ThemeEditFilterItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	final ThemeEditActivity activity;

	ThemeEditFilterItemClickListener(ThemeEditActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * The position is used as an index into filters, so the adapter must list filters in the same
	 * order.
	 */
	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		activity.filterAdapter.setSelected(activity.filterGrid, i);
		activity.currentFilter = (FilterItem)activity.filters.get(i);
		// A new filter renderer is created on every tap, even when the same filter is tapped
		// again; it is applied only if a renderer exists.
		FilterRenderer filterrenderer = FilterFactory.createFilterVariant(activity, ((FilterItem)activity.filters.get(i)).getFilterType());
		if(activity.renderer != null)
			activity.renderer.setRenderParams(filterrenderer);
	}
}
