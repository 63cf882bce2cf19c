/*
 * Sizes a RelativeLayout so that a preview of a given width and height keeps its aspect ratio
 * while covering all of the space the parent offers. setDesiredPreviewSize stores the size and
 * requests a layout. onMeasure then scales that size to cover the padded area and measures the
 * children at exactly the result. Until a nonzero size is set, the layout fills the parent's spec
 * size.
 */
package com.linecorp.linesnapmovie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import jp.quatenex.app.util.AppLog;

/**
 * A layout which handles the preview aspect ratio
 */
public class PreviewFrameLayout extends RelativeLayout {
	/**
	 * Zero in either field means no size has been set, and onMeasure then keeps the spec size
	 * unchanged.
	 */
	private int desiredWidth = 0;
	private int desiredHeight = 0;
	
	public PreviewFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PreviewFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PreviewFrameLayout(Context context) {
		super(context);
	}

	public void setDesiredPreviewSize(int width, int height) {
		AppLog.debugWithTag("PreviewFrameLayout", "recorder frame size trace -- > setDesiredPreviewSize : width="+width+", height="+height);
		desiredWidth = width;
		desiredHeight = height;
		requestLayout();
	}
		
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int widthSpecSize = MeasureSpec.getSize(widthSpec);
		int heightSpecSize = MeasureSpec.getSize(heightSpec);
		
		float hr, wr, r;
		int hPadding = getPaddingLeft()+getPaddingRight();
		int vPadding = getPaddingTop()+getPaddingBottom();
		
		int viewWidth = widthSpecSize-hPadding;
		int viewHeight = heightSpecSize-vPadding;
		
		
		AppLog.debugWithTag("PreviewFrameLayout", "onMeasure, 1 previewWidth="+viewWidth+", previewHeight="+viewHeight+", hPadding="+hPadding+", vPadding="+vPadding
				+", visibility="+getVisibility());
		
		// scale the desired size by the smaller ratio so that it covers the available area
		if (desiredWidth != 0 && desiredHeight != 0) {
			// Dividing by the smaller ratio makes both sides at least the available size. For
			// 1280x720 in 1080x1920, hr=0.375 and wr≈1.185, so r=0.375 and the result is
			// 3413x1920, wider than the area.
			hr = (float) desiredHeight / viewHeight;
			wr = (float) desiredWidth / viewWidth;
			
			r = Math.min(hr, wr);
			AppLog.debugWithTag("PreviewFrameLayout", "** in onMeasure, hr="+hr+", wr="+wr+", r="+r);
			
			AppLog.debugWithTag("PreviewFrameLayout", "** in changeLayoutSize, viewWidth="+viewWidth+", viewHeight="+viewHeight+", videoWidth="+desiredWidth+", videoHeight="+desiredHeight);
			
			viewWidth = Math.round( (float) desiredWidth / r);
			viewHeight = Math.round( (float) desiredHeight / r);
		}

		viewWidth += hPadding;
		viewHeight += vPadding;
		
		AppLog.debugWithTag("PreviewFrameLayout", "onMeasure, 2 previewWidth="+viewWidth+", previewHeight="+viewHeight+", hPadding="+hPadding+", vPadding="+vPadding);
		
		// Both specs are EXACTLY, so the measured size may be larger than the parent's bounds.
		super.onMeasure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
	}
}
