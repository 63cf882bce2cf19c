/*
 * Declares a RelativeLayout subclass with only the three standard view constructors, so it lays
 * out exactly like RelativeLayout.
 */
package com.linecorp.linesnapmovie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PreviewRatioLayout extends RelativeLayout {
	public PreviewRatioLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PreviewRatioLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PreviewRatioLayout(Context context) {
		super(context);
	}
}
