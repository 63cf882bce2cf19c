/*
 * A horizontal list that lets the user long-press an item and drag a bordered snapshot of it in a
 * separate floating window, while a dot marks where it would land and a progress bar is drawn over
 * the children. onInterceptTouchEvent records the touched item, offsets and auto-scroll
 * boundaries; onTouchEvent creates the floating image when a move arrives after the long-press
 * timeout, then moves it and the dot, auto-scrolls near the edges and resolves the drop position
 * on release. removeDragView tears the window down and recycles its bitmap, and dispatchDraw
 * paints the bar at progress and the dot at dotPosition.
 */
package com.linecorp.linesnapmovie.view.hvlv;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.linecorp.snapmovie.R;

import jp.quatenex.app.util.AppLog;

public class DraggableHListView extends HListView {
	/**
	 * Adapter position under the finger, updated on each drag move and resolved again on release;
	 * -1 means no item was under the touch.
	 */
	private int dragPosition;

	/**
	 * Position under the initial touch; when it is -1 no floating image is created.
	 */
	private int downPosition;
	
	private ImageView dragView;

	private int touchSlop;
	
	/**
	 * Distance from the touched item's top to the finger, kept so the floating image keeps the
	 * same vertical grip.
	 */
	private int offsetYInItem;
	
	private int offsetXInItem;
	
	private int dragItemWidth = 0;
	
	private float progress = 0.0f;
	
	private Drawable progressDrawable = null;
	
	private boolean isDragging = false;
	
	private int dotPosition = 0;
	
	private boolean showDot = false;
	
	private Drawable dotDrawable = null;
	
	private WindowManager windowManager = null;

	private WindowManager.LayoutParams dragLayoutParams = null;
	
	private ViewGroup dragItemView = null;
	
	private int downX = 0;
	
	private int downY = 0;
	
	/**
	 * X limits in view coordinates; dragging left of the first or right of the second auto-scrolls
	 * the list.
	 */
	private int leftScrollBoundary;

	private int rightScrollBoundary;
	
	/**
	 * Wall-clock time of ACTION_DOWN, compared with move times to detect the long press that
	 * starts a drag.
	 */
	private long downTime = 0;
	
	private long moveTime = 0;
	
	/**
	 * Screen minus view coordinates at the touch, used to turn view x/y into window coordinates
	 * for the floating image.
	 */
	private int rawXOffset;
	
	private int rawYOffset;
	
	private OnDropListener dropListener = null;
	
	private OnPosUpdateListener posUpdateListener = null;

	private boolean progressBarVisible = true;
	
	public DraggableHListView(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setChoiceMode(0);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragHListView);
		progressDrawable = a.getDrawable(R.styleable.DragHListView_timelineProgressDrawable);
		dotDrawable = a.getDrawable(R.styleable.DragHListView_dropDotDrawable);
		a.recycle();
		
		// The bar starts at the left padding so it lines up with the first content pixel.
		progress = getPaddingLeft();
		
		dragItemWidth = (int)getContext().getResources().getDimension(R.dimen.drag_item_width);
	}

	@Override
	public void setCacheColorHint(int color) {
		// Whatever color is requested, the hint is always forced to 0.
		super.setCacheColorHint(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			downX = x;
			downY = y;
			
			// Child index is the adapter position minus the first visible position, so the item
			// must be on screen.
			dragPosition = downPosition = pointToPosition(x, y);
			if (dragPosition == -1) {
				return super.onInterceptTouchEvent(ev);
			}

			dragItemView = (ViewGroup) getChildAt(dragPosition
					- getFirstPosition());
			
			offsetYInItem = (y - dragItemView.getTop());
			offsetXInItem = (x - dragItemView.getLeft());
			
			rawYOffset = (int) (ev.getRawY() - y);
			rawXOffset = (int) (ev.getRawX() - x);
			
			// 드래그가 시작되는 지점 boundary 지정
			if (dragItemView != null) {
				if (x > dragItemView.getTop() -10 ) {

					// Boundaries sit at least a touch slop away from the down point. Example:
					// width 900, slop 24, x 100 gives left = min(76, 300) = 76 and right =
					// max(124, 600) = 600.
					leftScrollBoundary = Math.min(x - touchSlop, getWidth() / 3);
					rightScrollBoundary = Math.max(x + touchSlop,
							getWidth() * 2 / 3);
				}
			}
			break;
		default:
			return super.onInterceptTouchEvent(ev);
		}
		// Returning false never steals the gesture here; the drag is taken over later in
		// onTouchEvent.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();

		if (dragView == null) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				downTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_MOVE:

				moveTime = System.currentTimeMillis();

				// A drag begins only when a move comes later than the long-press timeout after the
				// down seen by onTouchEvent.
				if (moveTime - downTime > ViewConfiguration.getLongPressTimeout()) {
				
					if (downPosition != -1) {
						// 드래그하는 뷰의 이미지를 그린다
						dragItemView.setDrawingCacheEnabled(true);
						// The cache is copied because it is released as soon as caching is
						// disabled on the next line.
						Bitmap bm = Bitmap.createBitmap(dragItemView.getDrawingCache());
						dragItemView.setDrawingCacheEnabled(false);
						
						int x = downX;
						int y = downY;
						
						// 기존 드래그뷰 삭제
						removeDragView();

						// 드래그 뷰를 그려줄 레이아웃
						dragLayoutParams = new WindowManager.LayoutParams();
						dragLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
						// The image's right edge is placed at the finger and its top keeps the
						// original grip offset, both in screen coordinates.
						dragLayoutParams.y = y - offsetYInItem + rawYOffset;
						dragLayoutParams.x = x - dragItemWidth + rawXOffset;
						dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
						dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
						// Not focusable and not touchable, so touches keep reaching this list
						// while the image floats above it.
						dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
								| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
						dragLayoutParams.format = PixelFormat.TRANSLUCENT;
						dragLayoutParams.windowAnimations = 0;
						
						// 새 드래그뷰 추가
						ImageView v = new ImageView(getContext());

						int height = (int)getContext().getResources().getDimension(R.dimen.drag_item_height);
						int borderWidth = (int)getContext().getResources().getDimension(R.dimen.drag_item_border_width);
						int borderColor = getContext().getResources().getColor(R.color.drag_item_border_color);
						
						// The snapshot is scaled into a fixed drag-item size and outlined with a
						// border stroke along the canvas bounds.
						Bitmap dragBitmap = Bitmap.createBitmap(dragItemWidth, height, Bitmap.Config.ARGB_4444);
						Canvas canvas= new Canvas(dragBitmap);
						canvas.drawBitmap(bm, null, new Rect(0,0,dragItemWidth,height), null);
						
						Rect rect = canvas.getClipBounds();
						Paint paint = new Paint();
						paint.setColor(borderColor);
						paint.setStyle(Paint.Style.STROKE); 
						paint.setStrokeWidth(borderWidth);
						canvas.drawRect(rect, paint);
						canvas.save(Canvas.ALL_SAVE_FLAG);

						canvas.restore();
						
						v.setImageBitmap(dragBitmap);
						windowManager = ((WindowManager) getContext()
								.getSystemService(Context.WINDOW_SERVICE));
						// Added as its own window, so it must be removed through removeDragView or
						// it stays on screen.
						windowManager.addView(v, dragLayoutParams);

						dragView = v;
					}
				}
				break;
			default:
				break;
			}
		}

		// Once the floating image exists, every event is consumed here instead of by the list.
		if (dragView != null && dragPosition != -1) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				
				if (dragView != null) {
					dragLayoutParams.alpha = 0.8f;
					dragLayoutParams.x = x - dragItemWidth + rawXOffset;
					dragLayoutParams.y = y - offsetYInItem + rawYOffset;
					windowManager.updateViewLayout(dragView, dragLayoutParams);
				}

				// A y inside the band from -height to 2*height snaps to the vertical middle, so
				// vertical drift still hits items. Example: height 100, y 150 becomes 50 while y
				// 250 stays.
				y = clampY(y);
				// 아이템 위가 아니면 마지막 아이템 오른쪽 끝 기준으로 다시 찾는다
				int nog = pointToPosition(x, y);

				if (nog != -1) {
					dragPosition = nog;
					
					View item = getChildAt(dragPosition - getFirstPosition());
					showDot = true;
					// Over an item, the dot goes at that item's left edge.
					setPosition(item.getLeft());
				} else {
					nog = pointToPosition(clampX(x), y);
					if (nog != -1) {
						dragPosition = nog;
						View item = getChildAt(dragPosition - getFirstPosition());
						showDot = true;
						// Past the last item, the dot goes at that item's right edge instead.
						setPosition(item.getRight());
					} else {
						showDot = false;
						invalidate();
					}
				}
				
				int scrollSpeed = 0;
				if (x < leftScrollBoundary) {
					// Each move near the left edge shifts the hovered item 8 pixels right,
					// revealing earlier items; -8 near the right edge reveals later ones.
					scrollSpeed = 8;
				} else if (x > rightScrollBoundary) {
					scrollSpeed = -8;
				} 
				
				if (scrollSpeed != 0) {
					View item = getChildAt(dragPosition - getFirstPosition());
					if(item!= null) {
						setSelectionFromLeft(dragPosition, item.getLeft() + scrollSpeed);
						
					}
				}
				isDragging = true;
				break;
			case MotionEvent.ACTION_UP:
				x = (int) ev.getX();
				y = (int) ev.getY();
	
				// The image is removed before the drop is resolved, so it disappears even if the
				// listener stops the handling.
				removeDragView();
				showDot = false;
				invalidate();

				if (posUpdateListener != null) {
					// A true result ends handling here, leaving dragPosition at the last value set
					// while moving.
					if (posUpdateListener.onPosUpdate()) {
						break;
					}
				}
				
				y = clampY(y);
				// Clamping keeps a release past the end inside the last child so pointToPosition
				// can still find it.
				int xPos = clampX(x);
				
				// 드래그가 끝난 위치가 몇번째 대상을 의미하는 지 체크한다
				int tempPosition = pointToPosition(xPos, y);
				
				AppLog.debugWithTag("DraggableHListView", "onDrag: x=" + x + ", xPos=" + xPos);
				
				if (tempPosition != -1) {
					//정상적으로 드랍할 지점을 얻었을 때 드랍 pos 를 설정해준다
					dragPosition = tempPosition;
					
					// The pointed position is then overridden by the finger's x against the
					// visible children: left of the first child's right edge means the first
					// visible position, past the last child's right edge means the adapter count
					// (append), and over the last child means the last visible position.
					if (getChildCount() > 0 ) {
						if (x < getChildAt(0).getRight()) {
							dragPosition = getFirstPosition();
							AppLog.debugWithTag("DraggableHListView", "onDrop: dragPosition = getFirstPosition()");
						} else if (x > getChildAt(getChildCount() - 1).getRight() ) {
							dragPosition = getItemAdapter().getCount();
							AppLog.debugWithTag("DraggableHListView", "onDrop: dragPosition = getAdapter().getCount()");
						} else if (x > getChildAt(getChildCount() - 1).getLeft()) {
							dragPosition = getFirstPosition() + getChildCount() - 1;
							AppLog.debugWithTag("DraggableHListView", "onDrop: dragPosition = last visible position");
						}
					}
				} else {
					// On a miss the position from the last move is kept.
					AppLog.debugWithTag("DraggableHListView", "onDrop: tempPosition==INVALID_POSITION, dragPosition=" + dragPosition);
				}
				break;
			// Cancel removes the image without resolving a drop position.
			case MotionEvent.ACTION_CANCEL:
				removeDragView();
				break;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void removeDragView() {
		if (dragView != null) {
			// Besides detaching the window, the bitmap is recycled and the drag flags cleared,
			// then a redraw hides the dot.
			windowManager.removeView(dragView);
			Drawable drawable = dragView.getDrawable();
			dragView.setImageDrawable(null);
			if (drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
			dragView = null;
			isDragging = false;
			showDot = false;
			invalidate();
		}
	}

	private int clampX(final int originX) {
		int x = originX;
		if (getChildCount() > 0) {
			// An x at or beyond the last child's right edge is moved one dot width back inside
			// that child.
			if (x >= getChildAt(getChildCount() - 1).getRight()) {
				x = getChildAt(getChildCount() - 1).getRight() - (int) getContext().getResources().getDimension(R.dimen.timeline_bar_dot_width);
			}
		}
		return x;
	}
	
	private int clampY(final int originY) {
		final int height = getHeight();
		int y = originY;
		if (y < height * 2 && y > -height) {
			y = height / 2;
		}
		return y;
	}	

	
	public void setDropListener(final OnDropListener listener) {
		this.dropListener = listener;
	}
	
	public void setPosUpdateListener(final OnPosUpdateListener listener) {
		this.posUpdateListener = listener;
	}
	
	public interface OnDropListener {
	}
	
	public interface OnPosUpdateListener {
		/**
		 * Returning true ends release handling before the drop position is resolved.
		 */
		public boolean onPosUpdate();
	}
	
	public void setProgress(final float viewProgress) {
	
		float validProgress = viewProgress;
		if (validProgress < 0.0f) {
			validProgress = 0.0f;
		}
		// Negative values become 0; values at or beyond the width become width minus the bar
		// width. Example: width 1000, bar 4, 1200 gives 996 while 999 stays.
		if (validProgress >= getWidth()) {
			validProgress = getWidth() - getContext().getResources().getDimension(R.dimen.timeline_bar_width);
		}
		// Redraws only when the value actually changes.
		if (progress != validProgress) {
			
			progress = validProgress;
			this.invalidate();
		}
	}
	
	public void setPosition(final int viewPos) {
		int validPosition = viewPos;
		if (validPosition < 0) {
			validPosition = 0;
		}
		
		// Same rule as setProgress, using the dot width for the overflow case; this always
		// redraws.
		dotPosition =  validPosition >= getWidth() ? (int) (getWidth() - getContext().getResources().getDimension(R.dimen.timeline_bar_dot_width)) : validPosition;
		this.invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Bar and dot are drawn after the children so they appear on top of the items.
		super.dispatchDraw(canvas);

		if (progressBarVisible) {
			// PROGRESS BAR DRAW
			if (this.progressDrawable != null) {
				Drawable d = this.progressDrawable;
				Rect bounds = new Rect();
				bounds.top = 0;
				// The bar spans the full view height, while the dot below stays inside the
				// vertical padding.
				bounds.bottom = this.getBottom() - this.getTop();
				bounds.left = (int) progress;
				bounds.right = (int) (bounds.left + this.getContext().getResources().getDimension(R.dimen.timeline_bar_width));
				d.setBounds(bounds);
				d.draw(canvas);
				
				int xOffset = bounds.left;
				int yOffset = bounds.top + 5;
				pointToPosition(xOffset, yOffset);
			}
		}
		
		if (this.dotDrawable != null && showDot) {
			Drawable d = this.dotDrawable;
			Rect bounds = new Rect();
			bounds.top = this.getPaddingTop();
			bounds.bottom = this.getBottom() - this.getTop() - this.getPaddingBottom();
			bounds.left = dotPosition;
			bounds.right = (int) (bounds.left + this.getContext().getResources().getDimension(R.dimen.timeline_bar_dot_width));
			d.setBounds(bounds);
			d.draw(canvas);
		}
	}
	
	public void setProgressBarVisibility(final boolean visible) {
		// No redraw is requested, so the change shows on the next draw.
		progressBarVisible = visible;
	}
}
