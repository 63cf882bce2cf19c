package com.linecorp.linesnapmovie.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.LinkedList;

import jp.quatenex.common.android.notice.util.DensityUtil;

/**
 * Draws the recorded segments, the bar for the segment being recorded, a blinking thumb and a
 * cursor at maxTime. onDraw always ends with invalidate, so it redraws every frame.
 */
public class ProgressView extends View {
	
	private float thumbWidth = 4.0f;// 커서
	
	private Paint progressPaint;	// 진행 중
	private Paint thumbPaint;	// 커서 
	private Paint cursorPaint;	// 잔여시간 커서
	private Paint dividerPaint; // 구간바 
	
	/**
	 * Each entry is the length of one segment in ms. setLinkedList replaces the whole list, and
	 * every frame reads it.
	 */
	private LinkedList<Long> segments = new LinkedList<Long>();
	
	private float pixelsPerMs = 0;
	private float totalTime = 30000.0f;
	
	// 잔여시간 체크용 
	private float maxTime = 4000.0f;
	private float paddingPx; // 구간 사이 간격
	private float cursorOffsetPx; // 잔여시간 커서 폭
	
	private volatile PlayState currentState = PlayState.PAUSE;
	
	private boolean deleting;
	private long lastFrameTime;
	private boolean blinkVisible = true;
	
	// 구간별 바, 커서 등 draw 좌표 
	private float drawX = 0;

	private float progressWidth = 0;
	private long elapsedMs = 0;
	private float pixelsPerMsCopy = 0;
	private long lastBlinkTime = 0;
	
	
	public ProgressView(Context context) {
		super(context);
		initPaints(context);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints(context);
	}
	
	public void setTotalTime(float totalTime) {
		pixelsPerMs = pixelsPerMs * this.totalTime / totalTime;
		pixelsPerMsCopy = pixelsPerMs;
		this.totalTime = totalTime;
	}

	
	private void initPaints(final Context context) {
		// padding for divider
		paddingPx = DensityUtil.dpToPx(context, 1.5f);		/*구간 사이공백 px단위*/
		
		cursorOffsetPx = DensityUtil.dpToPx(context, 2.5f);		/*잔여시간 커서 폭 px단위*/

		progressPaint = new Paint();
		thumbPaint = new Paint();
		cursorPaint = new Paint();
		dividerPaint = new Paint();
		
		setBackgroundColor(Color.argb(51, 255, 255, 255)); // 프로그레스바 배경

		progressPaint.setStyle(Paint.Style.FILL);
		progressPaint.setColor(Color.argb(230, 245, 71, 64)); // 빨강 
		
		thumbPaint.setStyle(Paint.Style.FILL);
		thumbPaint.setColor(Color.parseColor("#16FFB0")); 
		
		cursorPaint.setStyle(Paint.Style.FILL);
		cursorPaint.setColor(Color.WHITE);
		
		dividerPaint.setStyle(Paint.Style.FILL);
		dividerPaint.setColor(Color.argb(51, 255, 255, 255));  // 프로그레스바 배경 
		
		final DisplayMetrics metrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// context must be an Activity, or the cast above throws. setTotalTime rescales this rate.
		// For example, 1080 px / 30000 ms = 0.036 px per ms.
		pixelsPerMs = metrics.widthPixels / totalTime;
		pixelsPerMsCopy = pixelsPerMs;
		
	}
	

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		
		final long currentTime = System.currentTimeMillis();
		
		drawX = 0;

		// delay subtracted from the elapsed recording time before it is drawn
		final long deleteDelay = 1200;
		long finalMS = 0;		

		// 이전에 녹화한 구간이 있을 경우
		if(!segments.isEmpty()) {
			for(int i = 0; i < segments.size(); i++) {
				final long ms = segments.get(i).longValue();
				
				final float oldDrawX = drawX;
				
				// The segment is drawn paddingPx short and the divider fills that gap. So a
				// segment plus its divider spans exactly ms*pixelsPerMs.
				drawX += ms*pixelsPerMs-paddingPx;
				
				//빨간 구간
				if (deleting && i == segments.size()-1) {
					// While deleting, the last segment is drawn in a dimmer red.
					progressPaint.setColor(Color.argb(77, 244, 74, 52));	
					
					canvas.drawRect(oldDrawX, 0, drawX, getMeasuredHeight(), progressPaint); // 일단 쭉 그리구
				} 
				// 초록구간 -> 녹화 끝나고  
				else {
					progressPaint.setColor(Color.argb(230, 0, 255, 158));
					
					canvas.drawRect(oldDrawX, 0, drawX, getMeasuredHeight(), progressPaint); // 일단 쭉 그리구
				}	
	
				// 구간 divider, 마지막 구간 뒤에도 그림
				canvas.drawRect(drawX, 0, drawX+paddingPx, getMeasuredHeight(), dividerPaint);
				
				// next draw point 
				drawX += paddingPx;
			}
			
			
			// 잔여시간 커서
			// tot time
			long tot = 0;
			for(int i = 0; i < segments.size(); i++) {
				tot += segments.get(i).longValue();
			}
			
			// The current time counts only after the 1200 ms delay and is clamped at 0.
			long afterDeleteMS = (elapsedMs - deleteDelay) > 0 ? (elapsedMs - deleteDelay) : 0;
			// The maxTime cursor shows only while the recorded time plus the current time has not
			// passed maxTime.
			if( (tot + afterDeleteMS) <= maxTime ) 
			{  
				float newDrawX =  (maxTime * pixelsPerMs);				
				canvas.drawRect(newDrawX - (cursorOffsetPx / 2), 0, newDrawX+(cursorOffsetPx / 2), getMeasuredHeight(), cursorPaint);

			}			
			
			
		}
		//이전에 녹화한 구간이 없을 경우 
		else {
			float newDrawX =  (maxTime * pixelsPerMs);
			canvas.drawRect(newDrawX - (cursorOffsetPx / 2), 0, newDrawX+(cursorOffsetPx / 2), getMeasuredHeight(), cursorPaint);
		}
		
		
		
		// 현재 채워지는 바 
		if (currentState == PlayState.START) {
			progressPaint.setColor(Color.argb(230, 245, 71, 64));	//빨강
			
			// accumulate the time since the last frame
			elapsedMs += currentTime-lastFrameTime;
						
			// For example, 2000 ms elapsed gives 800 ms drawn, which is 800*0.036 = 28.8 px.
			finalMS = (elapsedMs - deleteDelay) > 0 ? (elapsedMs - deleteDelay) : 0;			
			progressWidth = finalMS * pixelsPerMsCopy;
		
			
			// The bar is clipped at the measured width.
			if( (drawX+progressWidth) <= getMeasuredWidth()) {
				canvas.drawRect(drawX, 0, drawX+progressWidth, getMeasuredHeight(), progressPaint);
			}			
			else {
				canvas.drawRect(drawX, 0, getMeasuredWidth(), getMeasuredHeight(), progressPaint);
			}

		}
		
		// 커서
		if(lastBlinkTime == 0 || currentTime-lastBlinkTime >= 500) {
			blinkVisible = !blinkVisible;
			lastBlinkTime = System.currentTimeMillis();
		}
		
		if(blinkVisible) {
			// 활성화  구간에서 움직임 
			if (currentState == PlayState.START) {
				canvas.drawRect(drawX+progressWidth, 0, progressWidth+(drawX+thumbWidth), getMeasuredHeight(), thumbPaint);		
			}
			// 각 구간에서 커서 맨 첨에
			else if(!deleting) {
				canvas.drawRect(drawX, 0, drawX+thumbWidth, getMeasuredHeight(), thumbPaint);		
			}
		}
		
		lastFrameTime = System.currentTimeMillis();
		invalidate();
	}
	
	public void setCurrentState(PlayState currentState) {
		this.currentState = currentState;
		// PAUSE clears the current bar, so the next START begins again from 0 ms.
		if(currentState == PlayState.PAUSE) {
			progressWidth = 0;
			elapsedMs = 0;
		}
	}
	
	public enum PlayState {
		START(1),	
		PAUSE(2);
		
		private int value;
		
		PlayState(int value) {
			this.value = value;
		}
	}
	
	public void setLinkedList(final LinkedList<Long> ll) {
		segments = ll;
	}
	
	public void setDel(boolean del) {
		deleting = del;
	}
	
}
