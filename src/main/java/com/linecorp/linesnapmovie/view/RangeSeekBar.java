/*
 * Draws a horizontal range selector with up to three drawable thumbs (left, right and middle) over
 * background, selected and outside drawables, and maps each thumb's pixel position to a value
 * between minValue and maxValue. A touch-down picks the thumb under the finger, and later move and
 * up events drag it. setProgress places the middle thumb from a 0..1 fraction. Every move goes
 * through setThumbPos, which clamps the thumb against its neighbours and the padding, recomputes
 * its value, drags the middle thumb along with a side thumb, and redraws. onMeasure must run
 * first, because it sets viewWidth and the pixel range that clamping and value conversion use.
 */
package com.linecorp.linesnapmovie.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.List;
import java.util.Vector;

import com.linecorp.snapmovie.R;
import jp.quatenex.app.util.AppLog;

/**
 * A range bar with left, right and middle thumbs.
 * The distance between the left and right thumbs can be limited by a throttle.
 */
public class RangeSeekBar extends View {
    // ratio = selected val / total distance
    private float progress = 0;
    /**
     * Stays null when the touch-down hit no thumb; setThumbPos then returns at once, so later
     * moves do nothing.
     */
    private Thumb pressedThumb=null;

    /**
     * Distance between the touch point and the position of the pressed thumb.
     */
    private int touchOffset = 0;
    /**
     * Extra inset in px inside the view padding at both ends; it narrows both thumb travel and the
     * pixel range.
     */
    private int thumbPadding = 0;
    /**
     * True only while setProgress moves the middle thumb; calculateThumbValue checks it to skip
     * the middle thumb's listener loop.
     */
    private boolean changing = false;
	/**
	 * Zero disables it. When it is between 0 and viewWidth, a left or right move that would leave
	 * a gap wider than this between the thumbs is rejected outright, not clamped.
	 */
	private int throttle = 0;

    /** range min value */
    private float minValue;
    /** range max value */
    private float maxValue;
    /** minimum distance attribute **/
    private float minDistance;

    /**
     * Set by onMeasure; setThumbPos rejects any position outside 0..viewWidth.
     */
    private int viewWidth;
    private int viewHeight;

    private Drawable selectedDrawable;
    private Drawable backgroundDrawable;
    private Drawable outsideDrawable;
    private Drawable leftThumbDrawable;
    private Drawable rightThumbDrawable;
    private Drawable middleThumbDrawable;
    
    private Thumb leftThumb;
    private Thumb rightThumb;
    private Thumb middleThumb;
    
    /**
     * Holds only the thumbs whose drawable attribute was given, in the order left, right, middle;
     * hit-testing walks this order, so the first overlapping thumb wins.
     */
    List<Thumb> thumbs;
    List<OnRangeChangeListener> listeners;

    /** Px value of input range min value */
    float pixelRangeMin;
    /** Px value of input range max value */
    float pixelRangeMax;

    public void setProgress(float f) {
		AppLog.debugWithTag("RangeSeekBar", "setProgress, progress="+f
			+ ", Float.compare(this.progress, progress)="+Float.compare(this.progress, f)
			+ ", Float.compare(progress, 0f)="+Float.compare(f, 0f)
			+ ", Float.compare(progress, 1f)="+Float.compare(f, 1f)
		);
    	
        // Ignores a repeated value, anything outside 0..1, and calls made when there is no middle
        // thumb. Float.compare ranks NaN above 1, so NaN is ignored as well.
        if(Float.compare(this.progress, f) == 0 || Float.compare(f,0) < 0 || Float.compare(f,1) > 0 || this.middleThumb == null) {
            return;
        }
        this.changing = true;
        // Maps the fraction onto the pixel range: with a range of 60..940, f=0.5 gives 880*0.5+60
        // = 500.
        int pos = Math.round((pixelRangeMax - pixelRangeMin) * f + pixelRangeMin);
        setThumbPos(middleThumb,pos);
        this.progress = f;
        this.changing = false;
    }
    
    public RangeSeekBar(Context context) {
        super(context);
        initView();
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {

        super(context, attrs);
        initView();

        // Every attribute is read from this array before it is recycled at the end of the
        // constructor.
        TypedArray rangeBarAttributes = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);

        // read float attrs
        minValue = rangeBarAttributes.getFloat(R.styleable.RangeSeekBar_minValue, 0);
        maxValue = rangeBarAttributes.getFloat(R.styleable.RangeSeekBar_maxValue, 100);
        minDistance = Math.abs(rangeBarAttributes.getFloat(R.styleable.RangeSeekBar_minDistance, 5));

        // read drawable attrs
        selectedDrawable = rangeBarAttributes.getDrawable(R.styleable.RangeSeekBar_selectedDrawable);
        backgroundDrawable = rangeBarAttributes.getDrawable(R.styleable.RangeSeekBar_backgroundDrawable);
        outsideDrawable = rangeBarAttributes.getDrawable(R.styleable.RangeSeekBar_outsideDrawable);
        thumbPadding = Math.round(rangeBarAttributes.getDimension(R.styleable.RangeSeekBar_thumbPadding, 0));
        
        // left thumb
        leftThumbDrawable = rangeBarAttributes.getDrawable(R.styleable.RangeSeekBar_leftThumbDrawable);
        // getDimension returns px; 50 is used when the attribute is absent.
        float width = rangeBarAttributes.getDimension(R.styleable.RangeSeekBar_leftThumbWidth, 50);
        if(leftThumbDrawable != null) {
            // Starts at value 0 and pos 0; updateThumbPositions later snaps thumbs with value 0 or
            // 100 to their end of the bar.
            leftThumb = new Thumb(ThumbType.LEFT, leftThumbDrawable, 0, 0, Math.round(width));
            thumbs.add(leftThumb);
        }
    
        // right thumb
        rightThumbDrawable = rangeBarAttributes.getDrawable(R.styleable.RangeSeekBar_rightThumbDrawable);
        width = rangeBarAttributes.getDimension(R.styleable.RangeSeekBar_rightThumbWidth, 50);
        if(rightThumbDrawable != null) {
            rightThumb = new Thumb(ThumbType.RIGHT, rightThumbDrawable, 100, 0, Math.round(width));
            thumbs.add(rightThumb);
        }
        
        // middle thumb
        middleThumbDrawable = rangeBarAttributes.getDrawable(R.styleable.RangeSeekBar_middleThumbDrawable);
        width = rangeBarAttributes.getDimension(R.styleable.RangeSeekBar_middleThumbWidth, 50);
        if(middleThumbDrawable != null) {
            // The middle thumb starts at value 0, just to the right of the left thumb's width.
            middleThumb = new Thumb(ThumbType.MIDDLE, middleThumbDrawable, 0, leftThumb.width, Math.round(width));
            thumbs.add(middleThumb);
        }
        
        rangeBarAttributes.recycle();
    }

    private void initView() {
        minValue = 0;
        maxValue = 100;
        minDistance = 5;
        viewWidth = 0;
        viewHeight = 0;
        thumbs = new Vector<Thumb>();
        listeners = new Vector<OnRangeChangeListener>();

        setFocusable(true);
        setFocusableInTouchMode(true);

        // Listen for Layout Event
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new RangeSeekBarLayoutListener(this));
    }

    @Override
    protected void onAttachedToWindow() {
		AppLog.debugWithTag("RangeSeekBar", "onAttachedToWindow");
        super.onAttachedToWindow();
        // onDetachedFromWindow nulls the list, so it is rebuilt here when the view is attached
        // again.
        if (listeners == null) {
            listeners = new Vector<OnRangeChangeListener>();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
		AppLog.debugWithTag("RangeSeekBar", "onDetachedFromWindow");

        // After detach, listeners is null until the view is attached again.
        listeners.clear();
        listeners = null;
        super.onDetachedFromWindow();
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no thumbs, touches go to the default View handling; otherwise every event is
		// consumed.
		if (thumbs.isEmpty() == false) {
			int action = event.getAction();
			float touchX = event.getX();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				AppLog.debugWithTag("RangeSeekBar", "onTouchEvent, MotionEvent.ACTION_DOWN");

				float left;
				float right;
				Thumb t = null;
				int i;
				// Hit boxes: a side thumb spans pos..pos+width, and the middle thumb is centred on
				// pos, so pos 500 with width 50 spans 475..525.
				for(i = 0; i < thumbs.size(); i++) {
					t = thumbs.get(i);
					switch(t.type) {
					case LEFT:
					case RIGHT:
						left = t.pos;
						right = t.pos+t.width;
						break;
					case MIDDLE:
						left = t.pos-t.width/2;
						right = t.pos+t.width/2;
						break;
						default:
							left = 0;
							right = 0;
							break;
					}
					
					AppLog.debugWithTag("RangeSeekBar", "getClosestThumb, xCoordinate="+touchX
						+", left="+left+", right="+right+", i="+i
					);
		            if (left <= touchX && touchX <= right) {
		                break;
		            }
				}
				// The loop ended without a break, so no thumb is under the finger.
				if (i >= thumbs.size()) {
					t = null;
				}
				
				
				
				this.pressedThumb = t;
				if(this.pressedThumb != null) {
					// Keeps the grab point so the thumb does not jump: a touch at 130 on a thumb
					// at 100 gives offset 30, and moving to 200 then sets pos 170.
					this.touchOffset = Math.round(touchX-t.pos);
				}
				break;
			// No break here: an up event falls through so that the release position is also
			// applied.
			case MotionEvent.ACTION_UP:
				AppLog.debugWithTag("RangeSeekBar", "onTouchEvent, MotionEvent.ACTION_UP");
			case MotionEvent.ACTION_MOVE:
				AppLog.debugWithTag("RangeSeekBar", "onTouchEvent, MotionEvent.ACTION_MOVE");

				setThumbPos(this.pressedThumb,Math.round(touchX-this.touchOffset));
				break;
				
			default:
				AppLog.debugWithTag("RangeSeekBar", "onTouchEvent, action="+action);
				break;
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // background drawing
        if(backgroundDrawable != null) {
        	Rect newBounds = new Rect();
        	newBounds.left = 0+this.getPaddingLeft();
        	newBounds.top = 0+this.getPaddingTop();
        	newBounds.right = this.getMeasuredWidth()-this.getPaddingRight();
        	newBounds.bottom = this.getMeasuredHeight()-this.getPaddingBottom();
        	
        	backgroundDrawable.setBounds(newBounds);
        	backgroundDrawable.draw(canvas);
        }

        // selected region drawing
        if(!thumbs.isEmpty() && selectedDrawable != null) {
        	Rect newBounds = new Rect();
        	newBounds.top = this.getPaddingTop();
        	newBounds.bottom = this.getMeasuredHeight()-this.getPaddingBottom();
        	// The selected region runs from the left thumb's inner edge to the right thumb's pos.
        	newBounds.left = this.leftThumb.pos+leftThumb.width;
        	newBounds.right = this.rightThumb.pos;
        	
        	selectedDrawable.setBounds(newBounds);
        	selectedDrawable.draw(canvas);
        }

        drawThumbs(canvas);

        // outside selection
        if(outsideDrawable != null) {
        	// Outside regions are drawn after the thumbs, from each padding edge to the outer edge
        	// of its thumb.
        	Rect newBounds = new Rect();
        	newBounds.top = this.getPaddingTop();
        	newBounds.bottom = this.getMeasuredHeight()-this.getPaddingBottom();


            // left?
        	if(leftThumb != null) {
                newBounds.left = this.getPaddingLeft();
                newBounds.right = leftThumb.pos;

                outsideDrawable.setBounds(newBounds);
                outsideDrawable.draw(canvas);
            }

            // right?
            if(rightThumb != null) {
                newBounds.left = rightThumb.pos+rightThumb.width;
                newBounds.right = this.viewWidth-this.getPaddingRight();

                outsideDrawable.setBounds(newBounds);
                outsideDrawable.draw(canvas);
            }
        }
    }

    
    private void drawThumbs(Canvas canvas) {
		AppLog.debugWithTag("RangeSeekBar", "drawThumbs");

    	for(Thumb thumb: thumbs) {
    		Rect bounds = new Rect();
    		switch(thumb.type) {
    		case LEFT:
    		case RIGHT:
    			bounds.left = Math.round(thumb.pos);
    			bounds.right = bounds.left+Math.round(thumb.width);
    			bounds.top = this.getPaddingTop();
    			bounds.bottom = this.getMeasuredHeight()-this.getPaddingBottom();
    			break;
    		case MIDDLE:
    			// The middle thumb is centred on pos and spans the full height, ignoring the
    			// vertical padding that limits the side thumbs.
    			bounds.left = Math.round(thumb.pos-thumb.width/2);
    			bounds.right = bounds.left+Math.round(thumb.width);
    			bounds.top =  0;
    			bounds.bottom = this.getMeasuredHeight();
    			break;
    		default:
    			AppLog.errorWithTag("RangeSeekBar", "drawThumbs, error thumb type");
    			break;
    		}
    		thumb.drawable.setBounds(bounds);
    		thumb.drawable.draw(canvas);
    	}
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
		// The size measured here is replaced by setMeasuredDimension below.
		super.onMeasure(widthSpec, heightSpec);
		
        int mode = MeasureSpec.getMode(widthSpec);
        int size = MeasureSpec.getSize(widthSpec);
        int width = 0;
        
        // 1) EXACTLY
        if(mode == MeasureSpec.EXACTLY) {
        	width = size;
        }
        // 2) UNSPECIFIED
        else {
        	// A non-EXACTLY spec adds the padding, and AT_MOST then caps the result at the spec
        	// size. With size 300 and padding 10+10, AT_MOST gives 300 and UNSPECIFIED gives 320.
        	width = size + this.getPaddingLeft()+ this.getPaddingRight();
        	// 3) AT_MOST
        	if(mode == MeasureSpec.AT_MOST) {
        		width = Math.min(width, size);
        	}
        }
        this.viewWidth = width;

        mode = MeasureSpec.getMode(heightSpec);
        size = MeasureSpec.getSize(heightSpec);
        int height = 0;
        // 1) EXACTLY
        if(mode == MeasureSpec.EXACTLY) {
        	height = size;
        }
        // 2) UNSPECIFIED
        else {
        	height = size + this.getPaddingTop()+ this.getPaddingBottom();
        	// 3) AT_MOST
        	if(mode == MeasureSpec.AT_MOST) {
        		height = Math.min(height, size);
        	}
        }
        this.viewHeight = height;
        
        this.setMeasuredDimension(this.viewWidth, this.viewHeight);
        
        // These are the usable pixels between the inner edges of the thumbs. For example, width
        // 1000, thumbs 50 and thumbPadding 10 give 60..940. A missing thumb counts as 0 wide.
        pixelRangeMin = (leftThumb == null ? 0 : leftThumb.width)+this.getPaddingLeft()+thumbPadding;
        pixelRangeMax = this.viewWidth-(rightThumb == null ? 0 : rightThumb.width)-this.getPaddingRight()-thumbPadding;

        AppLog.debugWithTag("RangeSeekBar", "onMeasure, viewWidth="+this.viewWidth+", viewHeight="+this.viewHeight
        		+", pixelRangeMin="+pixelRangeMin+", pixelRangeMax="+pixelRangeMax);
    }
    
    // drawable width and padding
    final void updateThumbPositions() {
    	// Only thumbs whose value is exactly 0 or 100 are moved; any other thumb keeps its pos.
    	// For example, with width 1000, right thumb 50, no padding and thumbPadding 10, a right
    	// thumb at 100 goes to 940.
    	for(Thumb thumb:thumbs) {
    		if(thumb.value == 100) {
    			switch(thumb.type) {
    			case LEFT:
    				thumb.pos = this.viewWidth-thumb.width-rightThumb.width-this.getPaddingRight()-thumbPadding;
    				break;
    			case MIDDLE:
    				thumb.pos = this.viewWidth-rightThumb.width-this.getPaddingRight()-thumbPadding;
    				break;
    			case RIGHT:
    				thumb.pos = this.viewWidth-thumb.width-this.getPaddingRight()-thumbPadding;
    				break;
    			}
    		} else
    		if(thumb.value == 0) {
    			switch(thumb.type) {
    			case LEFT:
    				thumb.pos = this.getPaddingLeft()+thumbPadding;
    				break;
    			case MIDDLE:
    				thumb.pos = this.getPaddingLeft()+thumbPadding+leftThumb.width;
    				break;
    			case RIGHT:
    				thumb.pos = this.getPaddingLeft()+thumbPadding+leftThumb.width;
    				break;
    			}
    		}
    	}

    }
    
    /**
     * The left thumb is measured at its inner edge (pos+width) and the other thumbs at pos. With
     * values 0..100 over 60..940, pos 500 gives (500-60)*100/880 = 50.
     */
    private void calculateThumbValue(Thumb th) {
    	if(th == null) {
    		return;
    	}
    	
    	float scaleValue = -1;
    	
    	float pixelValue = th.pos;
        if(th.type == ThumbType.LEFT) {
        	pixelValue += (float)th.width;

        	AppLog.debugWithTag("RangeSeekBar", "calculateThumbValue, adjust pos");
        }
        
    	if(pixelRangeMin <= pixelValue && pixelValue <= pixelRangeMax) {
            float pixelRange = (pixelRangeMax - pixelRangeMin);
            scaleValue = minValue + (pixelValue - pixelRangeMin) * (maxValue - minValue) / pixelRange;
        }
        AppLog.debugWithTag("pixelToScale", "pixelToScale, pixelValue="+pixelValue+", scaleValue="+scaleValue);
        // A position outside the pixel range leaves scaleValue at -1, so the thumb keeps its
        // previous value.
        if(Float.compare(scaleValue,0) >= 0) {
            th.value = scaleValue;

            // the listener interface declares no callbacks, so listeners are only iterated
            switch(th.type) {
            case MIDDLE:
              if(!changing) {
	              if(listeners != null) {
	            	 if(listeners.size() > 0) {
	                      for(OnRangeChangeListener callback : listeners) {
	                      }
	            	 }
	              }
              }
              break;

            case LEFT:
            case RIGHT:
              if(listeners != null) {
                  if(listeners.size() > 0) {
                      for(OnRangeChangeListener callback : listeners) {
                      }
                  }
              }
              break;
            }
        }
        
    	AppLog.debugWithTag("RangeSeekBar", "calculateThumbValue, th.val="+th.value + ", th.type="+th.type);
    }
    

    public void setThrottle(int throttle) {
        this.throttle = throttle;
    }

    public void setThumbPos(Thumb th, int pos) {
    	if(th == null) {
    		return;
    	}
    	
    	AppLog.debugWithTag("RangeSeekBar", "setThumbPos, thumb type="+th.type+", pos="+pos);
    	if(th.pos == pos) {
    		AppLog.debugWithTag("RangeSeekBar", "setThumbPos, no need to set pos");
    		return;
    	}
    	
        switch(th.type) {
          case LEFT:
              // With throttle 300, right thumb at 800 and left width 50, any pos below 450 is
              // dropped.
              if(this.throttle > 0 && this.throttle < viewWidth && (rightThumb.pos-pos-leftThumb.width) > this.throttle) {
                  return;
              }
	          //(right thumb 위치 - left thumb width) 보다 더 갈 수 없게 
              if(pos > rightThumb.pos-leftThumb.width) {
                  pos = rightThumb.pos-leftThumb.width;
              }
	          // padding-left 
	          else if(pos < this.getPaddingLeft()+thumbPadding) {
	        	  pos = this.getPaddingLeft()+thumbPadding;
	          }
	          break;
	
          case RIGHT:
              if(this.throttle > 0 && this.throttle < viewWidth && (pos-leftThumb.pos-leftThumb.width) > this.throttle) {
            	  return;
              }
        	  // left thumb width
              if(pos < leftThumb.pos + leftThumb.width) {
            	  pos = leftThumb.pos + leftThumb.width;
              }
	          // viewwidth-rightThumb=width - paddingRight
	          else if(pos > this.viewWidth-rightThumb.width-this.getPaddingRight()-thumbPadding) {
	        	  pos = this.viewWidth-rightThumb.width-this.getPaddingRight()-thumbPadding;
	          }
	          break;
	
          case MIDDLE:
              // The middle thumb stays between the left thumb's inner edge and the right thumb's
              // pos.
              if(pos < leftThumb.pos + leftThumb.width) {
                  pos = leftThumb.pos + leftThumb.width;
              }
              else if(pos  > rightThumb.pos) {
                  pos = rightThumb.pos;
              }
              break;
        }

        // A position outside the view is dropped without any redraw.
        if(pos >= 0 && pos <= viewWidth) {
            th.pos = pos;

            calculateThumbValue(th);
            
            // middle도 같이 업뎃
            switch(th.type) {
            case LEFT:
	        	if(middleThumb != null) {
	        		// Moving the left thumb always puts the middle thumb on the left thumb's inner
	        		// edge, even if it was further right.
	        		middleThumb.pos = leftThumb.width + pos;
	        		calculateThumbValue(middleThumb);
	        	}
	    	break;

            case RIGHT:
            	// The right thumb pushes the middle thumb only when it passes it.
            	if(middleThumb != null && pos < this.middleThumb.pos) {
            		middleThumb.pos = pos;
            		calculateThumbValue(middleThumb);
            	}
            	break;
            }
        
        	
            // After each accepted move, thumbs whose value is exactly 0 or 100 are snapped to
            // their ends.
            updateThumbPositions();
            invalidate();
        }
    }

    /** Registers the listener once. */
    public void setListener(OnRangeChangeListener l) {
    	// contains uses equals, so adding the same listener again has no effect.
    	if(!listeners.contains(l)) {
    		listeners.add(l);
    	}
    }

    /** Listener type registered with {@link #setListener}. */
    public interface OnRangeChangeListener {
    }
    
    
    

    /**  Thumb Enum **/
    public enum ThumbType {
    	LEFT,
    	MIDDLE,
    	RIGHT
    }

    /**
     * pos is in px and marks the left edge of a side thumb but the centre of the middle thumb;
     * value is in minValue..maxValue units.
     */
    public final static class Thumb {
    	private ThumbType type;
    	private Drawable drawable;
    	private float value;
        private int pos;
        private int width;
        
        public Thumb(ThumbType type, Drawable drawable, float value, int pos, int width) {
            this.type = type;
            this.drawable = drawable;
            this.value = value;
            this.pos = pos; // px
            this.width = width; // px
        }
    }
}
