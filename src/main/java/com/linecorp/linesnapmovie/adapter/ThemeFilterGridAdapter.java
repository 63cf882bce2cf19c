/*
 * Grid adapter that shows FilterItem entries as a circular icon with a name and tracks one
 * selected position. getView builds or reuses a cell through a view holder stored in the cell's
 * tag, then sizes it, fills it from the item and colours it by comparing its position with
 * selectedPosition. setSelected changes the selection without a rebind. It finds the old and new
 * cells by the Integer position tag that getView puts on each container, restyles them in place,
 * then stores the new position so cells drawn later pick it up.
 */
package com.linecorp.linesnapmovie.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.linecorp.linesnapmovie.model.FilterItem;
import com.linecorp.linesnapmovie.view.CircularImageView;
import com.linecorp.snapmovie.R;

import java.util.ArrayList;

import jp.quatenex.app.util.AppLog;
import jp.quatenex.library.android.core.common.util.DimensionUtils;

public final class ThemeFilterGridAdapter extends BaseAdapter {

	private ArrayList<FilterItem> items = null;
	
	private Context context = null;
	
	private LayoutInflater inflater = null;
	
	/**
	 * Index of the highlighted item; it starts at 0, so the first item shows as selected until
	 * setSelected is called.
	 */
	private int selectedPosition = 0;
	
	public ThemeFilterGridAdapter(Context context, ArrayList<FilterItem> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		// A null list is treated as empty, so the grid shows no cells.
		return this.items != null ? this.items.size() : 0;
	}

	public Object getItem(int position) {
		// Returns null for a null list; an index out of range throws, as ArrayList.get does.
		return this.items != null ? this.items.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ThemeFilterViewHolder holder;
		
		if (convertView != null) {
			// A recycled cell already carries its holder as its tag, so its child views are not
			// looked up again.
			holder = (ThemeFilterViewHolder) convertView.getTag();
		} else {
            convertView = inflater.inflate(R.layout.view_theme_filter_grid_item, null);
            holder = new ThemeFilterViewHolder();
            holder.icon = (CircularImageView) convertView.findViewById(R.id.theme_filter_icon);
            holder.name = (TextView) convertView.findViewById(R.id.theme_filter_name);
            holder.container = convertView.findViewById(R.id.theme_filter_item_container);
			
			convertView.setTag(holder);
		}

        // The first cell gets a wider width than the rest (92 against 81 before DimensionUtils
        // converts them). The width is set on every bind because a recycled cell may come from
        // either position.
        if (position == 0) {
            ViewGroup.LayoutParams params = holder.container.getLayoutParams();
            params.width = DimensionUtils.toPixelSize(context, DimensionUtils.scale(context,92.0f));
            holder.container.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = holder.container.getLayoutParams();
            params.width = DimensionUtils.toPixelSize(context, DimensionUtils.scale(context,81.0f));
            holder.container.setLayoutParams(params);
        }

		FilterItem item = (FilterItem)this.items.get(position);
		if(item != null) {
			holder.icon.setBitmap(BitmapFactory.decodeResource(this.context.getResources(), item.getIconResId()));
			holder.name.setText(item.getName());
			// The container, not the cell, carries the position tag; setSelected relies on it to
			// find this cell with findViewWithTag.
			holder.container.setTag(position);
		}
		
		// Selection styling is applied on every bind so a recycled cell does not keep the look of
		// the position it showed before.
		if(this.selectedPosition == position) {
			holder.name.setTextColor(this.context.getResources().getColor(R.color.circle_icon_text_select));
			holder.icon.setHighLight(true);
		}
		else {
			holder.name.setTextColor(this.context.getResources().getColor(R.color.circle_icon_text_unselect));
			holder.icon.setHighLight(false);
		}
		
		return convertView;
	}
	
	public void setSelected(View parent, int position) {
        AppLog.debugWithTag("ThemeFilterTypeGridAdapter", "filter seletting trace -- > setSelected : position = "
                + position);
        // Selecting the current position does nothing. Only cells currently in the grid can be
        // found by tag; a cell that is not found is left alone and gets the right styling from
        // getView when it is next bound.
        if (position != this.selectedPosition) {
            View oldView = parent.findViewWithTag(this.selectedPosition);
            AppLog.debugWithTag("ThemeFilterTypeGridAdapter",
                    "filter seletting trace -- > setSelected : oldContainerView = null  " + (oldView == null));
            if (oldView != null) {
                TextView oldFilterTypeTitle = (TextView) oldView.findViewById(R.id.theme_filter_name);
                if (oldFilterTypeTitle != null) {
                    AppLog.debugWithTag("ThemeFilterTypeGridAdapter",
                            "filter seletting trace -- > setSelected : o-f-t = " + oldFilterTypeTitle.getText());
                    oldFilterTypeTitle
                            .setTextColor(this.context.getResources().getColor(R.color.circle_icon_text_unselect));
                }
                CircularImageView circleImage = (CircularImageView) oldView.findViewById(R.id.theme_filter_icon);
                if (circleImage != null) {
                    circleImage.setHighLight(false);
                }
            }

            View newView = parent.findViewWithTag(position);
            AppLog.debugWithTag("ThemeFilterTypeGridAdapter",
                    "filter seletting trace -- > setSelected : newContainerView = null  " + (newView == null));
            if (newView != null) {
                TextView newFilterTypeTitle = (TextView) newView.findViewById(R.id.theme_filter_name);
                AppLog.debugWithTag("ThemeFilterTypeGridAdapter",
                        "filter seletting trace -- > setSelected : n-f-t = " + newFilterTypeTitle.getText());
                if (newFilterTypeTitle != null) {
                    newFilterTypeTitle
                            .setTextColor(this.context.getResources().getColor(R.color.circle_icon_text_select));
                }
                CircularImageView circleImage = (CircularImageView) newView.findViewById(R.id.theme_filter_icon);
                if (circleImage != null) {
                    circleImage.setHighLight(true);
                }
            }

            this.selectedPosition = position;
        }
	}
	
	private final class ThemeFilterViewHolder {
		
		public CircularImageView icon = null;
		
		public TextView name = null;
		
		public View container = null;
		
	}
	
}
