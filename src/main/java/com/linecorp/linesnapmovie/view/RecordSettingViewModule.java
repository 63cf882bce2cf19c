/*
 * Wraps an inflated record_setting_item view in a RelativeLayout and implements Checkable by
 * forwarding setChecked, isChecked and toggle to its CheckedTextView setting_record_checked_text.
 */
package com.linecorp.linesnapmovie.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.linecorp.snapmovie.R;

public class RecordSettingViewModule extends RelativeLayout implements Checkable{
	
	public RecordSettingViewModule(Context context,ViewGroup recordSettingContainer) {
		super(context);
		// Passing the container with attachToRoot false gives the item layout params from the
		// container, while addView puts the item under this wrapper.
		final View currentView = LayoutInflater.from(context).inflate(R.layout.record_setting_item, recordSettingContainer, false);
		addView(currentView);
	}
	
	@Override
	public void setChecked(boolean checked) {
		((CheckedTextView)findViewById(R.id.setting_record_checked_text)).setChecked(checked);
	}

	@Override
	public boolean isChecked() {
		return ((CheckedTextView)findViewById(R.id.setting_record_checked_text)).isChecked();
	}

	@Override
	public void toggle() {
		((CheckedTextView)findViewById(R.id.setting_record_checked_text)).toggle();
	}

}
