/*
 * Draws a bitmap cropped to a circle, framed by a ring, in the largest square that fits the view.
 * The view places that square by its gravity. onMeasure sets the radius, the image bounds and the
 * offset of the circle centre, and onDraw reads them. setBitmap and onDraw share the source bitmap
 * and the bitmapChanged flag under the view's lock, so the circular copy is built lazily on the
 * next draw. In the ring, the highlight paint replaces the outer and inner paints.
 */
package com.linecorp.linesnapmovie.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.linecorp.snapmovie.R;

import jp.quatenex.app.util.AppLog;

public class CircularImageView extends View {

    
    private static final String logTag = CircularImageView.class.getSimpleName();

    private Paint outerPaint = new Paint();
    private Paint innerPaint = new Paint();
    /**
     * Highlight paint, outer paint and inner paint are replaced rather than mutated, so their
     * update methods must run again after a colour or stroke width changes.
     */
    private Paint highlightPaint;

    private int strokeWidth = 10;
    private int highlightStrokeWidth = 10;

    private int progressColor;
    private int progressBackgroundColor;
    private int secondaryBackgroundColor;

    private final RectF imageBounds = new RectF();

    private int gravityOffsetX = 0;
    private int gravityOffsetY = 0;
    private float offsetX;
    private float offsetY;

    private float radius;

    private Bitmap sourceBitmap = null;
    private Bitmap circleBitmap = null;
    /**
     * Source rectangle of circleBitmap, covering the whole square bitmap.
     */
    private Rect circleBounds = null;
    private final int gravity;
    private volatile boolean highlight = false;
    /**
     * Set by setBitmap and cleared by onDraw once circleBitmap has been rebuilt from sourceBitmap.
     */
    private volatile boolean bitmapChanged = false;
    public CircularImageView(final Context context) {
        this(context, null);
    }

    public CircularImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.circularImageViewStyle);
    }

    public CircularImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircularImageView, defStyle, R.style.CircularImageView);

        setProgressColor(array.getColor(R.styleable.CircularImageView_progressColor, Color.CYAN));
        setProgressBackgroundColor(
            array.getColor(R.styleable.CircularImageView_progressBackgroundColor, Color.MAGENTA),
            array.getColor(R.styleable.CircularImageView_secondaryBackgroundColor, Color.MAGENTA));
        strokeWidth = (int) array.getDimension(R.styleable.CircularImageView_ringWidth, 10.0f);
        highlightStrokeWidth = (int) array.getDimension(R.styleable.CircularImageView_highlightRingWidth, 10.0f);
        gravity = array.getInt(R.styleable.CircularImageView_android_gravity, Gravity.CENTER);

        array.recycle();

        // The setters above built the paints while strokeWidth and highlightStrokeWidth still held
        // 10, so the paints are rebuilt here with the widths read from the attributes.
        updateBackgroundPaints();
        updateHighlightPaint();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Moves the origin to the circle centre, so imageBounds and the ring circles are all drawn
        // around (0, 0).
        canvas.translate(offsetX, offsetY);
        synchronized (this){
            if(bitmapChanged){
                AppLog.debugWithTag(logTag ,"bgm seletting trace -- > onDraw : bitmapChanged = " + bitmapChanged);
                circleBitmap = null;
                Bitmap drawable = this.sourceBitmap;
                if(drawable == null){
                    circleBitmap = null;    
                }else{
                    // Crop the source into a square bitmap with a circular mask
                    int min = Math.min(drawable.getWidth(), drawable.getHeight());
                    Bitmap resizedBitmap = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
                    Canvas redCanvas = new Canvas(resizedBitmap);
                    BitmapShader shader = new BitmapShader(drawable, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    
                    Paint p = new Paint();
                    p.setAntiAlias(true);
                    p.setShader(shader);
    
                    RectF rect = new RectF(0, 0, min, min);
                    redCanvas.drawOval(rect, p);
                    circleBounds = new Rect(0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight());
                    
                    circleBitmap = resizedBitmap;
                }
                bitmapChanged = false;
            }
        
        }

        if (circleBitmap != null) {
            canvas.drawBitmap(circleBitmap, circleBounds, imageBounds, null);
        }

        // A stroke straddles its circle, so a centre of radius + width / 2 puts the ring from
        // radius to radius + width, just outside the image. With strokeWidth 10, the inner ring
        // centres at radius + 7 and is 2.5 wide, so it lies inside the outer ring.
        if (highlight) {
            canvas.drawCircle(0, 0, radius + highlightStrokeWidth / 2, highlightPaint);
        } else {
            canvas.drawCircle(0, 0, radius + strokeWidth / 2, outerPaint);
            canvas.drawCircle(0, 0, radius + (int) (strokeWidth * 0.75), innerPaint);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int min = getSuggestedMinimumHeight();
        final int h = getDefaultSize(min, heightMeasureSpec);
        final int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Only the largest square is used, e.g. 300x200 gives size 200, while the full w x h is
        // still reported as the measured size.
        final int size = Math.min(w, h);
        setMeasuredDimension(w, h);

        final float halfWidth = size * 0.5f;
        // Leaves room for the wider of the two rings; with size 200 and both widths 10, radius is
        // 90.
        radius = halfWidth - Math.max(strokeWidth, highlightStrokeWidth);
        imageBounds.set(-radius, -radius, radius, radius);

        final int horizontalDiff = w - size;
        final int verticalDiff = h - size;

        int gravity = this.gravity;
        // From API 17 on, relative START and END gravity is resolved to LEFT or RIGHT for the
        // current layout direction, so the switches below can test absolute values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final int layoutDirection = getLayoutDirection();
            gravity = Gravity.getAbsoluteGravity(this.gravity, layoutDirection);
        }

        final int gravityHorizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        final int gravityVertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;

        switch (gravityHorizontal) {
            case Gravity.LEFT:
                gravityOffsetX = 0;
                break;
            case Gravity.RIGHT:
                gravityOffsetX = horizontalDiff;
                break;
            // Centre and any other horizontal value centre the square; in the 300x200 example the
            // offset is 50, giving offsetX 150 and offsetY 100.
            default:
                gravityOffsetX = horizontalDiff / 2;
                break;
        }

        switch (gravityVertical) {
            case Gravity.TOP:
                gravityOffsetY = 0;
                break;
            case Gravity.BOTTOM:
                gravityOffsetY = verticalDiff;
                break;
            default:
                gravityOffsetY = verticalDiff / 2;
                break;
        }

        offsetX = gravityOffsetX + halfWidth;
        offsetY = gravityOffsetY + halfWidth;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;

            // Only the two colours written by onSaveInstanceState are restored, and the paints are
            // rebuilt only when a value differs.
            final int progressColor = bundle.getInt("progress_color");
            if (progressColor != this.progressColor) {
                this.progressColor = progressColor;
                updateHighlightPaint();
            }

            final int backgroundColor = bundle.getInt("progress_background_color");
            if (backgroundColor != this.progressBackgroundColor) {
                this.progressBackgroundColor = backgroundColor;
                updateBackgroundPaints();
            }

            super.onRestoreInstanceState(bundle.getParcelable("saved_state"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("saved_state", super.onSaveInstanceState());
        bundle.putInt("progress_color", progressColor);
        bundle.putInt("progress_background_color", progressBackgroundColor);

        return bundle;
    }

    private void updateBackgroundPaints() {
        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerPaint.setColor(progressBackgroundColor);
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(strokeWidth);

        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setColor(secondaryBackgroundColor);
        innerPaint.setStyle(Paint.Style.STROKE);
        // The inner ring is a quarter as thick as the outer one.
        innerPaint.setStrokeWidth(strokeWidth / 4f);

        invalidate();
    }

    private void updateHighlightPaint() {
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(progressColor);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(highlightStrokeWidth);

        invalidate();
    }

    public void setProgressBackgroundColor(int color, int colorE) {
        this.progressBackgroundColor = color;
        this.secondaryBackgroundColor = colorE;
        updateBackgroundPaints();
    }

    public void setProgressColor(final int color) {
        this.progressColor = color;
        updateHighlightPaint();
    }

    /**
     * Takes the new bitmap as the source and recycles the previous one, so a caller must not use
     * an earlier bitmap after passing a new one. Null clears the image on the next draw.
     */
    public void setBitmap(final Bitmap bitmap) {
        synchronized (this) {
            if(sourceBitmap != null){
                sourceBitmap.recycle();
            }
            sourceBitmap = bitmap;
            bitmapChanged = true;
            invalidate();
        }
    }

    /**
     * Switches between the single highlight ring and the two background rings at the next draw.
     */
    public void setHighLight(final boolean highlight) {
        this.highlight = highlight;
        invalidate();
    }
}
