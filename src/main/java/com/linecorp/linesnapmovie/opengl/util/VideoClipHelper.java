/*
 * Computes the texture coordinates that center-crop a video frame to a view's aspect ratio.
 * getCenterCropRect finds the visible part of the frame as a rectangle in 0..1 texture space.
 * getVideoPreviewTextureParams then assigns that rectangle's corners to four vertices, choosing
 * the order from the camera facing, the frame orientation and a device check.
 */
package com.linecorp.linesnapmovie.opengl.util;

import android.graphics.RectF;

import com.linecorp.linesnapmovie.device.DeviceCheck;

import jp.quatenex.app.util.AppLog;

public class VideoClipHelper
{
	private static final String TAG = VideoClipHelper.class.getSimpleName();
	
	/**
	 * Returns 16 floats: for each of four vertices an s and t taken from the crop rectangle,
	 * followed by 0 and 1. Orientations other than 90, 180 and 270 use the default ordering.
	 */
	public static final float[] getVideoPreviewTextureParams( final int videoWidth, final int videoHeight, final int viewWidth, final int viewHeight,
			final int facing, final int orientation )
	{
		RectF centerCropRect;
		AppLog.debugWithTag( TAG, 
				"video clip trace -- > getVideoPreviewTextureParams : videoWidth = " + videoWidth + 
				", videoHeight = " + videoHeight + 
				", targetWidth = " + viewWidth + 
				", targetHeight = " + viewHeight +
				", facing = " + facing +
				", orientation = " + orientation );

		// At 90 and 270 both the video and the view dimensions are passed swapped; otherwise only
		// the video dimensions are swapped, so the crop is computed on the frame as it is turned
		// for display.
		if ( orientation == 90 || orientation == 270)
			centerCropRect = getCenterCropRect( videoHeight, videoWidth, viewHeight, viewWidth );
		else
			centerCropRect = getCenterCropRect( videoHeight, videoWidth, viewWidth, viewHeight );
		
		float texcoord[];
		
		if ( facing > 0 )
        {
			// This branch is the table below with every orientation turned 180 degrees: its 90
			// equals the other branch's 270, and its 0 equals the other branch's 180.
			if ( DeviceCheck.isNexus6() ) {
				switch (orientation) {
					case 90:
						texcoord = new float[] {
								centerCropRect.right, centerCropRect.bottom, 0f, 1f,
								centerCropRect.right, centerCropRect.top, 0f, 1f,
								centerCropRect.left, centerCropRect.top, 0f, 1f,
								centerCropRect.left, centerCropRect.bottom, 0f, 1f
						};
						break;
					case 180:
						texcoord = new float[] {
								centerCropRect.left, centerCropRect.bottom, 0f, 1f,
								centerCropRect.right, centerCropRect.bottom, 0f, 1f,
								centerCropRect.right, centerCropRect.top, 0f, 1f,
								centerCropRect.left, centerCropRect.top, 0f, 1f
						};
						break;
					case 270:
						texcoord = new float[] {
								centerCropRect.left, centerCropRect.top, 0f, 1f,
								centerCropRect.left, centerCropRect.bottom, 0f, 1f,
								centerCropRect.right, centerCropRect.bottom, 0f, 1f,
								centerCropRect.right, centerCropRect.top, 0f, 1f
						};
						break;
					default:
						texcoord = new float[] {
								centerCropRect.right, centerCropRect.top, 0f, 1f,
								centerCropRect.left, centerCropRect.top, 0f, 1f,
								centerCropRect.left, centerCropRect.bottom, 0f, 1f,
								centerCropRect.right, centerCropRect.bottom, 0f, 1f
						};
						break;
				}
			}
			else {
				// The 90 and 270 orders here match the back-camera orders, while 180 uses the
				// back-camera 0 order.
				switch ( orientation )
				{
					case 90:
						texcoord = new float[] {
								centerCropRect.left, centerCropRect.top, 0f, 1f,
								centerCropRect.left, centerCropRect.bottom, 0f, 1f,
								centerCropRect.right, centerCropRect.bottom, 0f, 1f,
								centerCropRect.right, centerCropRect.top, 0f, 1f
						};
						break;
					case 180:
						texcoord = new float[] {
								centerCropRect.right, centerCropRect.top, 0f, 1f,
								centerCropRect.left, centerCropRect.top, 0f, 1f,
								centerCropRect.left, centerCropRect.bottom, 0f, 1f,
								centerCropRect.right, centerCropRect.bottom, 0f, 1f
						};
						break;
					case 270:
						texcoord = new float[] {
								centerCropRect.right, centerCropRect.bottom, 0f, 1f,
								centerCropRect.right, centerCropRect.top, 0f, 1f,
								centerCropRect.left, centerCropRect.top, 0f, 1f,
								centerCropRect.left, centerCropRect.bottom, 0f, 1f
						};
						break;
					default:
						texcoord = new float[] {
								centerCropRect.left, centerCropRect.bottom, 0f, 1f,
								centerCropRect.right, centerCropRect.bottom, 0f, 1f,
								centerCropRect.right, centerCropRect.top, 0f, 1f,
								centerCropRect.left, centerCropRect.top, 0f, 1f
						};
						break;
				}
			}
        }
		else
		{
			switch ( orientation )
            {
                case 90:
                    texcoord = new float[]
                    { centerCropRect.left, centerCropRect.top, 0f, 1f, centerCropRect.left, centerCropRect.bottom, 0f, 1f, centerCropRect.right, centerCropRect.bottom, 0f, 1f,
                            centerCropRect.right, centerCropRect.top, 0f, 1f };
                    break;
                case 180:
                    texcoord = new float[]
                    { centerCropRect.right, centerCropRect.bottom, 0f, 1f, centerCropRect.left, centerCropRect.bottom, 0f, 1f, centerCropRect.left, centerCropRect.top, 0f, 1f,
                            centerCropRect.right, centerCropRect.top, 0f, 1f, };
                    break;
                case 270:
                    texcoord = new float[]
                    { centerCropRect.right, centerCropRect.bottom, 0f, 1f, centerCropRect.right, centerCropRect.top, 0f, 1f, centerCropRect.left, centerCropRect.top, 0f, 1f,
                            centerCropRect.left, centerCropRect.bottom, 0f, 1f };
                    break;
                default:
                    texcoord = new float[]
                    { centerCropRect.right, centerCropRect.top, 0f, 1f, centerCropRect.left, centerCropRect.top, 0f, 1f, centerCropRect.left, centerCropRect.bottom, 0f, 1f,
                            centerCropRect.right, centerCropRect.bottom, 0f, 1f };
                    break;
			}
		}
		return texcoord;
	}
	
	
	/**
	 *center crop video texture for GPU render
	 */
	private static RectF getCenterCropRect( final int videoWidth, final int videoHeight, final int targetWidth, final int targetHeight )
	{
		RectF result = new RectF();
		AppLog.debugWithTag( TAG, 
				"video clip trace -- > getCenterCrop : videoWidth = " + videoWidth + 
				", videoHeight = " + videoHeight + 
				", targetWidth = " + targetWidth + 
				", targetHeight = " + targetHeight);
		
		// Both ratios are height over width, so a larger fTexRatio means the frame is taller than
		// the target.
		float fViewRatio = (float)targetHeight / (float)targetWidth;
		float fTexRatio = (float)videoHeight / (float)videoWidth;
		
		// Tall frame: full width is kept and equal bands are trimmed from top and bottom. With
		// width 480, height 640 and a 480×480 target, bottom is (640−480)/1280 = 0.125 and top is
		// 0.875.
		if ( fTexRatio > fViewRatio )
		{
			result.left = 0.0f;
			result.right = 1.0f;
			result.top = 1.0f - ((videoHeight - videoWidth * fViewRatio) / (float)(videoHeight * 2));
			result.bottom = (videoHeight -  videoWidth * fViewRatio) / (float)(videoHeight * 2);
		}
		else
		{
			//Adjust left and right.
			//Resize the width to match the ratio of targetWidth / targetHeight
			result.left = (videoWidth - videoHeight / fViewRatio) / (videoWidth * 2.0f);
			// Wide frame: with width 640, height 480 and a 480×480 target, left is (640−480)/1280
			// = 0.125 and right is 0.875.
			result.right = 1.0f - (videoWidth - videoHeight / fViewRatio) / (videoWidth * 2.0f);
			// Top is 1 and bottom is 0 because t grows upward in GL texture space.
			result.top = 1.0f;
			result.bottom = 0.0f;
		}
		AppLog.debugWithTag( TAG , 
				"video clip trace -- > getCenterCrop : left = " + result.left 
				+ ", right = " + result.right 
				+ ", top = " + result.top 
				+ ", bottom = " + result.bottom );
		return result;
	}
}
