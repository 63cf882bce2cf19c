/*
 * Grid adapter for SoundFilterItem entries that tracks one selected position and marks it with a
 * highlighted icon and the selected text colour. Speaker and sound items also swap their icon
 * between an on and an off drawable depending on whether they are selected, while other items keep
 * their own icon resource. getView applies this state whenever a cell is bound. setSelected
 * applies the same rules in place to the old and new cells, found through the Integer position tag
 * on each container, before storing the new position.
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

import com.linecorp.linesnapmovie.model.SoundFilterItem;
import com.linecorp.linesnapmovie.view.CircularImageView;
import com.linecorp.snapmovie.R;

import java.util.ArrayList;

import jp.quatenex.app.util.AppLog;
import jp.quatenex.library.android.core.common.util.DimensionUtils;

public final class ThemeFilterIconGridAdapter extends BaseAdapter {

    private ArrayList<SoundFilterItem> items = null;

    private Context context = null;

    private LayoutInflater inflater = null;

    /**
     * Index of the selected item, starting at 0; it decides both the highlight and which on/off
     * drawable speaker and sound items show.
     */
    private int selectedPosition = 0;

    public ThemeFilterIconGridAdapter(Context context,
                                      ArrayList<SoundFilterItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }

    public int getCount() {
        // A null list reads as zero items.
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
        ThemeFilterIconViewHolder holder;

        if (convertView != null) {
            // Reuses the holder stored as the recycled cell's tag instead of looking up child
            // views again.
            holder = (ThemeFilterIconViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.view_theme_filter_grid_item, null);
            holder = new ThemeFilterIconViewHolder();
            holder.icon = (CircularImageView) convertView.findViewById(R.id.theme_filter_icon);
            holder.name = (TextView) convertView.findViewById(R.id.theme_filter_name);
            holder.container = convertView.findViewById(R.id.theme_filter_item_container);

            convertView.setTag(holder);
        }

        // Width is reset on every bind: the cell at position 0 gets the wider size (92 against 81
        // before DimensionUtils converts them).
        if (position == 0) {
            ViewGroup.LayoutParams params = holder.container.getLayoutParams();
            params.width = DimensionUtils.toPixelSize(context, DimensionUtils.scale(context,92.0f));
            holder.container.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = holder.container.getLayoutParams();
            params.width = DimensionUtils.toPixelSize(context, DimensionUtils.scale(context,81.0f));
            holder.container.setLayoutParams(params);
        }

        SoundFilterItem item = (SoundFilterItem) this.items.get(position);
        if (item != null) {
            // Speaker is checked before sound, so an item that answers true to both shows the
            // speaker drawables; items that are neither use getIconResId().
            if(item.isSpeakerItem()) {
                if (this.selectedPosition == position) {
                    holder.icon.setBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ico_speaker_on));
                }
                else {
                    holder.icon.setBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ico_speaker_off));
                }
            }
            else if(item.isSoundItem()) {
                if (this.selectedPosition == position) {
                    holder.icon.setBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ico_sound_on));
                }
                else {
                    holder.icon.setBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ico_sound_off));
                }
            }
            else {
                holder.icon.setBitmap(BitmapFactory.decodeResource(this.context.getResources(), item.getIconResId()));
            }

            holder.name.setText(item.getName());
            // setSelected searches for this position tag on the container; it is only set when the
            // item is not null.
            holder.container.setTag(position);
        }

        // Text colour and highlight are set on every bind so recycled cells drop the selection
        // look of their previous position.
        if (this.selectedPosition == position) {
            holder.name.setTextColor(this.context.getResources().getColor(R.color.circle_icon_text_select));
            holder.icon.setHighLight(true);
        } else {
            holder.name.setTextColor(this.context.getResources().getColor(R.color.circle_icon_text_unselect));
            holder.icon.setHighLight(false);
        }

        return convertView;
    }

    public void setSelected(View parent, int position) {
        AppLog.debugWithTag("ThemeFilterTypeGridAdapter", "filter seletting trace -- > setSelected : position = "
                + position);
        // Nothing happens when the position is already selected. For example, moving from 0 to 2
        // turns cell 0 to its off drawable and unselected colour and cell 2 to its on drawable and
        // selected colour, if each cell is on screen, then stores 2.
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
                // The old item is read from the list so its drawable can switch to the off
                // variant; items that are neither speaker nor sound keep the icon getView gave
                // them.
                SoundFilterItem item = (SoundFilterItem) this.items.get(this.selectedPosition);
                if(item != null && circleImage != null) {
                    if(item.isSpeakerItem()) {
                        circleImage.setBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ico_speaker_off));
                    }
                    else if(item.isSoundItem()) {
                        circleImage.setBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ico_sound_off));
                    }
                }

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
                // The same check runs for the new item, switching speaker and sound icons to their
                // on drawable.
                SoundFilterItem item = (SoundFilterItem) this.items.get(position);
                if(item != null && circleImage != null) {
                    if(item.isSpeakerItem()) {
                        circleImage.setBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ico_speaker_on));
                    }
                    else if(item.isSoundItem()) {
                        circleImage.setBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ico_sound_on));
                    }
                }

                if (circleImage != null) {
                    circleImage.setHighLight(true);
                }
            }

            // The position is stored even when neither cell was found, so cells bound later by
            // getView show the new selection.
            this.selectedPosition = position;

        }
    }

    /**
     * Holder kept in each cell's tag so getView can reach the icon, name and container without
     * searching the layout again.
     */
    private final class ThemeFilterIconViewHolder {

        public CircularImageView icon = null;

        public ImageView insertIcon = null;

        public TextView name = null;

        public View container = null;

        private ThemeFilterIconViewHolder() {
            super();
        }
    }
}
