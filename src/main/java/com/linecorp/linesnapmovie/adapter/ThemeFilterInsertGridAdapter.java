/*
 * Grid adapter for InsertFilterItem entries that highlights one selected position. Items whose
 * motion text type code is above 100 also show an insert badge whose image follows the selection.
 * getView builds or reuses cells through a holder kept in the cell's tag and applies size,
 * content, selection colour and badge state. setSelected restyles the old and new cells in place,
 * finding them by the Integer position tag on each container, and then stores the new position.
 */
package com.linecorp.linesnapmovie.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.linecorp.linesnapmovie.model.InsertFilterItem;
import com.linecorp.linesnapmovie.view.CircularImageView;
import com.linecorp.snapmovie.R;

import java.util.ArrayList;

import jp.quatenex.app.util.AppLog;
import jp.quatenex.library.android.core.common.util.DimensionUtils;

public final class ThemeFilterInsertGridAdapter extends BaseAdapter {

	private ArrayList<InsertFilterItem> items = null;
	
	private Context context = null;
	
	private LayoutInflater inflater = null;
	
	/**
	 * Starts at 0, so the first item is selected until setSelected changes it.
	 */
	private int selectedPosition = 0;
	
	public ThemeFilterInsertGridAdapter(Context context, ArrayList<InsertFilterItem> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	public int getCount() {
		// A null list gives a count of zero.
		return this.items != null ? this.items.size() : 0;
	}

	public Object getItem(int position) {
		return this.items != null ? this.items.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ThemeFilterInsertViewHolder holder;
		
		if (convertView != null) {
			holder = (ThemeFilterInsertViewHolder)convertView.getTag();
		} else {
            convertView = inflater.inflate(R.layout.view_theme_filter_grid_item, null);
            holder = new ThemeFilterInsertViewHolder();
            holder.icon = (CircularImageView) convertView.findViewById(R.id.theme_filter_icon);
            holder.name = (TextView) convertView.findViewById(R.id.theme_filter_name);
            // The holder also keeps the insert badge view so each bind can set its image and
            // visibility.
            holder.insertIcon = (ImageView) convertView.findViewById(R.id.theme_filter_icon_insert);
            holder.container = convertView.findViewById(R.id.theme_filter_item_container);

			convertView.setTag(holder);
		}

        // The first cell is wider than the others (92 against 81 before DimensionUtils converts
        // them); the width is set on each bind because cells are recycled.
        if (position == 0) {
            ViewGroup.LayoutParams params = holder.container.getLayoutParams();
            params.width = DimensionUtils.toPixelSize(context, DimensionUtils.scale(context,92.0f));
            holder.container.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = holder.container.getLayoutParams();
            params.width = DimensionUtils.toPixelSize(context, DimensionUtils.scale(context,81.0f));
            holder.container.setLayoutParams(params);
        }
		
		InsertFilterItem item = (InsertFilterItem)this.items.get(position);
		if(item != null) {
			holder.icon.setBitmap(BitmapFactory.decodeResource(this.context.getResources(), item.getIconResId()));
			holder.name.setText(item.getName());
			// setSelected finds this cell through the position tag on its container.
			holder.container.setTag(position);
		}
		
		if(this.selectedPosition == position) {
			holder.name.setTextColor(this.context.getResources().getColor(R.color.circle_icon_text_select));
			holder.icon.setHighLight(true);
		}
		else {
			holder.name.setTextColor(this.context.getResources().getColor(R.color.circle_icon_text_unselect));
			holder.icon.setHighLight(false);
		}

		// Type codes above 100 show the badge: 101 shows it and 100 hides it. The badge image uses
		// the selected or the normal drawable to match the selection.
		if(item.getMotionTextType().getTypeCode() > 100) {
			if(this.selectedPosition == position) {
				holder.insertIcon.setImageResource(R.drawable.ico_insert_sel);
			}
			else {
				holder.insertIcon.setImageResource(R.drawable.ico_insert_nor);
			}
			
			holder.insertIcon.setVisibility(View.VISIBLE);
		}
		else {
			// The badge is set to GONE rather than left alone, because a recycled cell may still
			// show the badge of a previous item.
			holder.insertIcon.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	public void setSelected(View parent, int position) {
        AppLog.debugWithTag("ThemeFilterTypeGridAdapter", "filter seletting trace -- > setSelected : position = "
                + position);
        // Only cells found by tag are restyled; the new position is stored either way so later
        // binds match.
        if (position != this.selectedPosition) {
            // Looks up the cell of the old selection by its Integer position tag.
            View oldView = parent.findViewWithTag(this.selectedPosition);
            AppLog.debugWithTag("ThemeFilterTypeGridAdapter",
                    "MT seletting trace -- > setSelected : oldContainerView = null  " + (oldView == null));
            if (oldView != null) {
                TextView oldFilterTypeTitle = (TextView) oldView.findViewById(R.id.theme_filter_name);
                if (oldFilterTypeTitle != null) {
                    AppLog.debugWithTag("ThemeFilterTypeGridAdapter",
                            "MT seletting trace -- > setSelected : o-f-t = " + oldFilterTypeTitle.getText());
                    oldFilterTypeTitle
                            .setTextColor(this.context.getResources().getColor(R.color.circle_icon_text_unselect));
                }

                CircularImageView circleImage = (CircularImageView) oldView.findViewById(R.id.theme_filter_icon);
                if (circleImage != null) {
                    circleImage.setHighLight(false);
                }

                ImageView iconView = (ImageView) oldView.findViewById(R.id.theme_filter_icon_insert);
                // The badge image is only swapped when getView made the badge visible, so items
                // without a badge stay hidden.
                if (iconView.getVisibility() == View.VISIBLE) {
                    iconView.setImageResource(R.drawable.ico_insert_nor);
                }
            }

            View newView = parent.findViewWithTag(position);
            AppLog.debugWithTag("ThemeFilterTypeGridAdapter",
                    "MT seletting trace -- > setSelected : newContainerView = null  " + (newView == null));
            if (newView != null) {
                TextView newFilterTypeTitle = (TextView) newView.findViewById(R.id.theme_filter_name);
                AppLog.debugWithTag("ThemeFilterTypeGridAdapter",
                        "MT seletting trace -- > setSelected : n-f-t = " + newFilterTypeTitle.getText());
                if (newFilterTypeTitle != null) {
                    newFilterTypeTitle
                            .setTextColor(this.context.getResources().getColor(R.color.circle_icon_text_select));
                }
                CircularImageView circleImage = (CircularImageView) newView.findViewById(R.id.theme_filter_icon);
                if (circleImage != null) {
                    circleImage.setHighLight(true);
                }

                ImageView iconView = (ImageView) newView.findViewById(R.id.theme_filter_icon_insert);
                // The same rule applies to the new cell: a visible badge switches to the selected
                // drawable.
                if (iconView.getVisibility() == View.VISIBLE) {
                    iconView.setImageResource(R.drawable.ico_insert_sel);
                }
            }

            this.selectedPosition = position;
        }
	}
	
	private final class ThemeFilterInsertViewHolder {
		
		public CircularImageView icon = null;
		
		public TextView name = null;
		
		public ImageView insertIcon = null;
		
		public View container = null;
		
	}
	
}
