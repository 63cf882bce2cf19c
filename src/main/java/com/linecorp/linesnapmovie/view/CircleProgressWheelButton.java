/*
 * Draws a round record button whose outer ring shows recorded clips as arcs, with time mapped to
 * angle at 0.012 degrees per millisecond, so a full turn is 30000 ms. Callers drive it through
 * setStatus. RECORDING appends a zero-length clip at the current angle, and updateRecordTime
 * stretches the last clip's arc. RECORDED ends that clip and appends it to a clip history saved
 * through ClipHistoryStore, and SELECTING followed by DELETE marks and removes the last clip. The
 * clip list, currentRecordAngle and currentRecordTime are shared by these methods and by onDraw,
 * which repaints the ring from them. A ClipSource supplies media details and a ClipListener hears
 * when 60 degrees (5000 ms) is reached and when a clip is removed.
 */
package com.linecorp.linesnapmovie.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.linecorp.linesnapmovie.model.RecordClipFile;
import com.linecorp.linesnapmovie.model.RecordClipHistory;
import com.linecorp.snapmovie.R;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.app.util.AppLog;
import jp.quatenex.app.util.ClipHistoryStore;

/**
 * Extends Button so it keeps the pressed, selected and enabled states that drawableStateChanged
 * maps to the center fill color, and implements the animator update listener so it can redraw on
 * each animation frame.
 */
public class CircleProgressWheelButton extends Button implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Holds one clip's arc on the ring plus the media details that finishClip copies into a
     * RecordClipFile for the saved history.
     */
    public static class Clip implements Parcelable {
        /**
         * Angles are in degrees clockwise from the top of the ring, before the -90 shift applied
         * in drawClips; endAngle grows while the clip records.
         */
        float startAngle;
        float endAngle;
        RecordStatus status;

        /**
         * Copied from clipSpacing when the clip is made and written to parcels; drawClips reads
         * the view's clipSpacing rather than this value.
         */
        float spacing;
        MediaType type;
        String path;
        /**
         * Length in milliseconds; 0 means not yet known, which finishClip checks before filling it
         * in.
         */
        int duration;

        int videoFrameWidth;
        int videoFrameHeight;

        int targetFrameWidth;
        int targetFrameHeight;
        int displayOrientation;

        /**
         * 0 for the back camera and 1 otherwise, as set by setFacingBack; finishClip turns 0 back
         * into true.
         */
        int facingFlag;

        public final float getStartAngle() {
            return this.startAngle;
        }

        public final void setStartAngle(float startAngle) {
            this.startAngle = startAngle;
        }

        public final float getEndAngle() {
            return this.endAngle;
        }

        public final void setEndAngle(float endAngle) {
            this.endAngle = endAngle;
        }

        public final RecordStatus getStatus() {
            return this.status;
        }

        public final void setStatus2(RecordStatus status) {
            this.status = status;
        }

        public final void setSpacing(float m) {
            this.spacing = m;
        }

        public final MediaType getType() {
            return this.type;
        }

        public final void setType(MediaType type) {
            this.type = type;
        }

        public final String getPath() {
            return this.path;
        }

        public final void setPath(String path) {
            this.path = path;
        }

        public final int getDuration() {
            return this.duration;
        }

        public final void setDuration(int duration) {
            this.duration = duration;
        }

        public final int getVideoFrameWidth() {
            return videoFrameWidth;
        }

        public final void setVideoFrameWidth(int videoFrameWidth) {
            this.videoFrameWidth = videoFrameWidth;
        }

        public final int getVideoFrameHeight() {
            return videoFrameHeight;
        }

        public final void setVideoFrameHeight(int videoFrameHeight) {
            this.videoFrameHeight = videoFrameHeight;
        }

        public final int getTargetFrameWidth() {
            return targetFrameWidth;
        }

        public final void setTargetFrameWidth(int targetFrameWidth) {
            this.targetFrameWidth = targetFrameWidth;
        }

        public final int getTargetFrameHeight() {
            return targetFrameHeight;
        }

        public final void setTargetFrameHeight(int targetFrameHeight) {
            this.targetFrameHeight = targetFrameHeight;
        }

        public final int getDisplayOrientation() {
            return displayOrientation;
        }

        public final void setDisplayOrientation(int displayOrientation) {
            this.displayOrientation = displayOrientation;
        }

        public final int getFacingFlag() {
            return facingFlag;
        }

        public final void setFacingBack(boolean facingBack) {
            if (facingBack) {
                this.facingFlag = 0;
            } else {
                this.facingFlag = 1;
            }
        }

        public Clip() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields go out in declaration order, with the two enums as Serializable; whatever
            // reads a Clip back has to read them in this same order or every later value shifts.
            dest.writeFloat(startAngle);
            dest.writeFloat(endAngle);
            dest.writeSerializable(status);
            dest.writeFloat(spacing);
            dest.writeSerializable(type);
            dest.writeString(path);
            dest.writeInt(duration);
            dest.writeInt(videoFrameWidth);
            dest.writeInt(videoFrameHeight);
            dest.writeInt(targetFrameWidth);
            dest.writeInt(targetFrameHeight);
            dest.writeInt(displayOrientation);
            dest.writeInt(facingFlag);
        }

        /**
         * Used when a parcelled list of clips, such as the one in SavedState, is read back.
         */
        public static final Parcelable.Creator<Clip> CREATOR = new ClipCreator();
    }

    // style values
    private int normalColor, selectedColor, pressedColor, disabledColor;
    // dimension values
    private float outerRadiusOffset, strokeWidth, innerRadius;
    // color values
    private int ringColor, recordingColor, recordedColor, selectingColor, markerColor = Color.WHITE, motionColor;
    // misc values
    private float clipSpacing;
    // flag to be toggled via custom properties in Xml
    private boolean showRing;
    private float arcScale = 1.0f;
    private float arcOffset = 1.0f;
    // circle center rect
    private RectF fillRect;
    // recording ring rect (background)
    private RectF ringRect;
    // current colors
    private int currentColor, clipColor;
    // current record angle from start angle
    private float currentRecordAngle;
    // times
    private int maxDuration;
    /**
     * Total recorded milliseconds, kept in step with currentRecordAngle by updateRecordTime and
     * re-summed from clip durations by deleteLastClip.
     */
    private long currentRecordTime = 0;
    // set once the listener has been told that recording is full
    private boolean limitReached = false;

    // paint style for drawing
    private Paint fillPaint, ringPaint, clipPaint, motionPaint, markerPaint;
    /**
     * When true, onDraw adds a 120 degree arc in motionColor starting at the top of the ring.
     */
    private boolean drawMotion = false;

    // records information;
    private RecordClipHistory clipHistory = new RecordClipHistory();
    /**
     * Starts at NONE so the IDLE set in initView counts as a change and gets past the equality
     * check in setStatus.
     */
    private RecordStatus status = RecordStatus.NONE;
    // clips
    private List<Clip> clips = null;

    // Listeners
    private ClipListener clipListener = null;
    /**
     * Gives new RECORDING clips their type, path, frame size and orientation, gives finishClip its
     * duration, and gives the camera side saved with the history; each use checks it for null
     * first.
     */
    private ClipSource mediaSource = null;
    /**
     * Kept alongside the base class's copy because dispatchTouchEvent calls it directly.
     */
    private View.OnTouchListener touchListener;

    /**
     * Used both as the view's state in setStatus and as each clip's state, which picks its color
     * in drawClips; setStatus accepts DELETE only straight after SELECTING.
     */
    public static enum RecordStatus {
        NONE, IDLE, RECORDING, RECORDED, SELECTING, DELETE;
    }

    /**
     * Creates a new progress button
     *
     * @param context
     */
    public CircleProgressWheelButton(Context context) {
        super(context);
        // No attribute set is available here, so the styled colors and sizes keep their field
        // initial values.
        initView(context);
    }

    /**
     * Creates a new progress button
     *
     * @param context
     * @param attrs
     */
    public CircleProgressWheelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView runs before the attributes are read, so its setStatus call sees initial values;
        // currentColor and clipColor are assigned only after the reads below.
        initView(context);

        // load attributes
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ProgressWheelButton);
        // hoverColor is never read.
        // Each default is the field's current value, so a missing attribute keeps that value.
        innerRadius = a.getDimension(R.styleable.ProgressWheelButton_innerRadius, innerRadius);
        normalColor = a.getColor(R.styleable.ProgressWheelButton_normalColor, normalColor);
        selectedColor = a.getColor(R.styleable.ProgressWheelButton_selectedColor, selectedColor);
        pressedColor = a.getColor(R.styleable.ProgressWheelButton_pressedColor, pressedColor);
        disabledColor = a.getColor(R.styleable.ProgressWheelButton_disabledColor, disabledColor);
        outerRadiusOffset = a.getDimension(R.styleable.ProgressWheelButton_outerRadiusOffset, outerRadiusOffset);
        strokeWidth = a.getDimension(R.styleable.ProgressWheelButton_strokeWidth, strokeWidth);
        ringColor = a.getColor(R.styleable.ProgressWheelButton_ringColor, ringColor);
        recordingColor = a.getColor(R.styleable.ProgressWheelButton_recordingColor, recordingColor);
        recordedColor = a.getColor(R.styleable.ProgressWheelButton_recordedColor, recordedColor);
        selectingColor = a.getColor(R.styleable.ProgressWheelButton_selectingColor, selectingColor);
        motionColor = a.getColor(R.styleable.ProgressWheelButton_motionColor, motionColor);
        clipSpacing = a.getFloat(R.styleable.ProgressWheelButton_clipSpacing, clipSpacing);
        markerColor = a.getColor(R.styleable.ProgressWheelButton_markerColor, markerColor);
        showRing = a.getBoolean(R.styleable.ProgressWheelButton_showRing, showRing);
        arcScale = a.getFloat(R.styleable.ProgressWheelButton_arcScale, arcScale);
        arcOffset = a.getFloat(R.styleable.ProgressWheelButton_arcOffset, arcOffset);
        maxDuration = a.getInt(R.styleable.ProgressWheelButton_maxDuration, maxDuration);

        // Gives the fill its normal color before any state change; drawableStateChanged replaces
        // it later.
        currentColor = normalColor;
        clipColor = recordingColor;

        // Every value has already been copied into a field, so the TypedArray can be returned to
        // the pool here.
        a.recycle();

    }

    public CircleProgressWheelButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Unlike the two-argument constructor, no styled attributes are read here, so colors and
        // sizes keep their field initial values.
        initView(context);
    }

    private void initView(Context context) {
        PackageManager pm = context.getPackageManager();
        // Stores the app's version code in the clip history; if the package lookup fails, the
        // trace is printed and the history's version is left as it was.
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            clipHistory.setVersion(pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Moves from NONE to IDLE, which has no switch branch, so this only stores the status and
        // requests a redraw.
        setStatus(RecordStatus.IDLE, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Drops the event when the framework's touch filtering rejects it, for example when the
        // view filters touches while its window is obscured.
        if (!onFilterTouchEventForSecurity(ev)) {
            return false;
        }

        // The stored touch listener gets the event first. onTouchEvent runs only when there is no
        // listener or the listener returns false, and the base class's own dispatch is bypassed.
        boolean result = (touchListener != null && touchListener.onTouch(this, ev)) || onTouchEvent(ev);

        return result;
    }

    /**
     * facingBack is used only in the RECORDING branch to tag the new clip; a call with the current
     * status does nothing.
     */
    public void setStatus(RecordStatus newStatus, boolean facingBack) {
        if (status != newStatus) {
            AppLog.debugWithTag("CircleProgressWheel", "setStatus, change! " + status + " -> "
                    + newStatus);

            // A rejected DELETE leaves the status unchanged and skips the redraw; for example,
            // RECORDED to DELETE logs an error and stays RECORDED.
            if (newStatus == RecordStatus.DELETE && status != RecordStatus.SELECTING) {
                AppLog.errorWithTag("CircleProgressWheel", "setStatus, status change error!!");
            } else {
                status = newStatus;

                // NONE and IDLE have no branch, so for them the status is stored and only the
                // redraw below happens.
                switch (status) {
                    case RECORDING:
                        // init clip list
                        if (clips == null) {
                            // The list is created lazily here or in addClip, the only places that
                            // assign it.
                            clips = new ArrayList<Clip>();
                        }

                        AppLog.debugWithTag("CircleProgressWheel",
                                "video orientation trace -- > addClip : facingBack = " + facingBack);
                        // add clip
                        if (clips != null) {
                            AppLog.debugWithTag("CircleProgressWheel", "addClip, currentRecord="
                                            + currentRecordAngle);
                            // The new clip starts and ends at currentRecordAngle, so it has zero
                            // span until updateRecordTime moves its end; for example, after 3000
                            // ms already recorded it starts at 36 degrees.
                            Clip c = new Clip();
                            c.setStartAngle(currentRecordAngle);
                            c.setEndAngle(currentRecordAngle);
                            c.setSpacing(clipSpacing);
                            c.setDuration(0);
                            c.setStatus2(RecordStatus.RECORDING);
                            c.setFacingBack(facingBack);
                            if (mediaSource != null) {
                                c.setType(mediaSource.getMediaType());
                                c.setPath(mediaSource.getPath());
                                c.setVideoFrameWidth(mediaSource.getVideoFrameWidth());
                                c.setVideoFrameHeight(mediaSource.getVideoFrameHeight());
                                c.setDisplayOrientation(mediaSource.getDisplayOrientation());
                                // target frame size is fixed
                                c.setTargetFrameWidth(480);
                                c.setTargetFrameHeight(480);
                            }
                            clips.add(c);
                        }
                        break;
                    case RECORDED:
                        // finishClip fills in the duration and saves the history entry for the
                        // clip that just stopped.
                        finishClip();
                        break;

                    case SELECTING:
                        // Only the last clip can be selected; it switches to selectingColor on the
                        // next draw.
                        if (clips != null && clips.size() > 0) {
                            Clip c = clips.get(clips.size() - 1);
                            if (c != null) {
                                c.setStatus2(RecordStatus.SELECTING);
                            }
                        }
                        break;
                    case DELETE:
                        AppLog.debugWithTag("CircleProgressWheel",
                                "trash button trace -- > setStatus : deleteClip !!! ");
                        // After deletion the status stays DELETE; any later setStatus with a
                        // different value is accepted.
                        deleteLastClip();
                        break;
                }

                invalidate();
            }
        }
    }

    /**
     * Removes the last clip, rewinds time and angle, tells the listener, and drops the last file
     * from the saved history; a null or empty list leaves everything untouched.
     */
    public final void deleteLastClip() {
        if (clips != null && clips.size() > 0) {
            final Clip deleteTarget = clips.get(clips.size() - 1);
            if (deleteTarget != null) {
                int clipDuration = deleteTarget.getDuration();
                float clipLength = deleteTarget.getEndAngle() - deleteTarget.getStartAngle();
                clips.remove(deleteTarget);
                if (clips.size() > 0) {
                    // Time is re-summed from the remaining durations while the angle is taken from
                    // the new last clip's end; for example, remaining durations of 1000 and 2000
                    // give 3000 ms.
                    currentRecordTime = 0;
                    int currentSize = clips.size();
                    for (int i = 0; i < currentSize; i++) {
                        Clip aClip = clips.get(i);
                        currentRecordTime += aClip.getDuration();
                    }
                    currentRecordAngle = clips.get(clips.size() - 1).getEndAngle();
                } else {
                    currentRecordAngle = 0;
                    currentRecordTime = 0;
                }
                AppLog.debugWithTag("CircleProgressWheel", "deleteClip, currentRecordAngle="
                                + currentRecordAngle + ", clipLength=" + clipLength
                                + ", clipDuration=" + clipDuration + ", currentRecordTime="
                                + currentRecordTime);
                invalidate();
                if (clipListener != null) {
                    clipListener.onClipRemoved(clipDuration);
                }
                // 5000 ms is the time for 60 degrees at 0.012 degrees per ms, so dropping below it
                // lets updateRecordTime report the limit again.
                if (currentRecordTime < 5000) {
                    limitReached = false;
                }
                // The history's last file is removed and the history saved again, with the camera
                // side taken from the media source, or false when there is none.
                clipHistory.deleteLastClipFile();
                boolean isBackCamera = false;
                if (mediaSource != null) {
                    isBackCamera = mediaSource.isFacingBack();
                }
                ClipHistoryStore.saveClipHistory(getContext(), clipHistory, isBackCamera);
            }
        }
    }

    /**
     * Marks the last clip RECORDED. A clip coming from RECORDING also gets its duration fixed and
     * a history entry appended and saved, while a clip coming back from SELECTING is only
     * recolored.
     */
    public final void finishClip() {
        if (clips != null && clips.size() > 0) {
            Clip c = clips.get(clips.size() - 1);
            if (c != null) {
                RecordStatus oldStatus = c.getStatus();
                c.setStatus2(RecordStatus.RECORDED);

                if (oldStatus != RecordStatus.SELECTING) {
                    int duration = 0;
                    // A positive source duration is used only if the clip has none yet. It moves
                    // the record time to the clip's start time plus that duration: a start of 12
                    // degrees (1000 ms) plus 2000 ms gives (12 + 24) / 0.012 = 3000 ms, which also
                    // moves the end angle.
                    if (mediaSource != null && (duration = mediaSource.getDuration()) > 0
                            && c.getDuration() == 0) {
                        AppLog.debugWithTag("CircleProgressWheel", "wheel finishClip, duration=" + duration);
                        updateRecordTime(Math.round((c.getStartAngle() + duration * 0.012f)
                                / 0.012f));
                        c.setDuration(duration);
                    } else if (c.getDuration() == 0) {
                        // Otherwise the duration comes from the arc, so a span of 24 degrees gives
                        // 24 / 0.012 = 2000 ms; a clip that already had a duration keeps it.
                        int clipDuration = Math.round((c.getEndAngle() - c.getStartAngle()) / 0.012f);
                        AppLog.debugWithTag("CircleProgressWheel", "finishClip, clipDuration=" + clipDuration);
                        c.setDuration(clipDuration);
                    }

                    RecordClipFile recordClipFile = new RecordClipFile();
                    recordClipFile.setPath(c.getPath());
                    recordClipFile.setDuration(c.getDuration());
                    // facingFlag 0 means back camera, matching Clip.setFacingBack.
                    recordClipFile.setFacingBack(c.getFacingFlag() == 0 ? true : false);
                    recordClipFile.setDisplayOrientation(c.getDisplayOrientation());
                    recordClipFile.setTargetFrameHeight(c.getTargetFrameHeight());
                    recordClipFile.setTargetFrameWidth(c.getTargetFrameWidth());
                    recordClipFile.setVideoFrameHeight(c.getVideoFrameHeight());
                    recordClipFile.setVideoFrameWidth(c.getVideoFrameWidth());

                    clipHistory.addClipFile(recordClipFile);

                    boolean isBackCamera = false;
                    if (mediaSource != null) {
                        isBackCamera = mediaSource.isFacingBack();
                    }

                    ClipHistoryStore.saveClipHistory(getContext(), clipHistory, isBackCamera);
                }
            }
        }
    }

    /**
     * Rebuilds a clip from a stored RecordClipFile at the current angle with zero span, RECORDING
     * status and VIDEO type. Unlike the RECORDING branch of setStatus, it does not read the media
     * source or change the view's status or the clip history.
     */
    public final void addClip(RecordClipFile recordClipFile) {
        // init clip list
        if (clips == null) {
            clips = new ArrayList<Clip>();
        }

        AppLog.debugWithTag("CircleProgressWheel", "video orientation trace -- > addClip : facingBack = "
                        + recordClipFile.isFacingBack());
        // add clip
        if (clips != null) {
            AppLog.debugWithTag("CircleProgressWheel", "addClip, currentRecord=" + currentRecordAngle);
            Clip c = new Clip();
            c.setStartAngle(currentRecordAngle);
            c.setEndAngle(currentRecordAngle);
            c.setSpacing(clipSpacing);
            c.setDuration(0);
            c.setStatus2(RecordStatus.RECORDING);
            c.setFacingBack(recordClipFile.isFacingBack());
            c.setType(MediaType.VIDEO);
            c.setPath(recordClipFile.getPath());
            c.setVideoFrameWidth(recordClipFile.getVideoFrameWidth());
            c.setVideoFrameHeight(recordClipFile.getVideoFrameHeight());
            c.setDisplayOrientation(recordClipFile.getDisplayOrientation());
            c.setTargetFrameWidth(recordClipFile.getTargetFrameWidth());
            c.setTargetFrameHeight(recordClipFile.getTargetFrameHeight());
            clips.add(c);
        }
    }

    /**
     * Sets the total recorded time in ms, derives the angle at 0.012 degrees per ms and stretches
     * the last clip's end to it; for example, 2500 ms gives 30 degrees.
     */
    public final void updateRecordTime(long time) {
        AppLog.debugWithTag("CircleProgressWheel", "wheel update ms is "+time);
        boolean updated = false;

        // An unchanged time skips every update, although the view is still redrawn at the end.
        if (currentRecordTime != time) {
            updated = true;
            currentRecordTime = time;
        }

        if (updated) {
            float newRecordAngle = 0.012f * currentRecordTime;

            if (currentRecordAngle != newRecordAngle) {
                currentRecordAngle = newRecordAngle;
                if (clips != null && clips.size() > 0) {
                    Clip lastClip = clips.get(clips.size() - 1);
                    if (lastClip != null) {
                        lastClip.setEndAngle(currentRecordAngle);
                        invalidate();
                    }
                }

                // check limitation
                if (!limitReached) {
                    // 60 degrees equals 5000 ms. The listener gets the index of the last clip and
                    // is told once, until deleteLastClip drops below 5000 ms. With no listener the
                    // flag stays false, so the check repeats on each update.
                    if (clipListener != null && currentRecordAngle >= 60f) {
                        clipListener.onMaxDurationReached(clips.size() - 1);
                        limitReached = true;
                    }
                }
            }
        }

        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        AppLog.debugWithTag("CircleProgressWheel", "onDetachedFromWindow");
        super.onDetachedFromWindow();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // inherit
        super.onDraw(canvas);

        // calculate view bounds
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Centers a square of side min in the view by splitting the surplus on the long axis
        // between its two sides and adding it to the padding; a 200x120 view gets 40 extra on the
        // left and the right.
        int min = Math.min(viewWidth, viewHeight);
        int xOffset = viewWidth - min;
        int yOffset = viewHeight - min;
        int leftPadding = getPaddingLeft() + xOffset / 2;
        int rightPadding = xOffset / 2 + getPaddingRight();
        int topPadding = getPaddingTop() + yOffset / 2;
        int bottomPadding = yOffset / 2 + getPaddingBottom();
        int width = getWidth();
        int height = getHeight();

        // ring bounds
        float ringLeft = Math.max(width / 2.0f - outerRadiusOffset, leftPadding);
        float ringTop = Math.max(height / 2.0f - outerRadiusOffset, topPadding);
        float ringRight = Math.min(width / 2.0f + outerRadiusOffset, width - rightPadding);
        float ringBottom = Math.min(height / 2.0f + outerRadiusOffset, height - bottomPadding);
        // circle bounds
        float circleLeft = Math.max(width / 2.0f - innerRadius, leftPadding);
        float circleTop = Math.max(height / 2.0f - innerRadius, topPadding);
        float circleRight = Math.min(width / 2.0f + innerRadius, width - rightPadding);
        float circleBottom = Math.min(height / 2.0f + innerRadius, height - bottomPadding);

        // circle (center)
        fillRect = new RectF(circleLeft, circleTop, circleRight, circleBottom);
        // ring (outer)
        ringRect = new RectF(ringLeft, ringTop, ringRight, ringBottom);

        // init paints
        fillPaint = new Paint();
        fillPaint.setColor(currentColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        ringPaint = new Paint();
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(strokeWidth);

        clipPaint = new Paint();
        clipPaint.setColor(clipColor);
        clipPaint.setStyle(Paint.Style.STROKE);
        clipPaint.setAntiAlias(true);
        clipPaint.setStrokeWidth(strokeWidth);

        motionPaint = new Paint();
        motionPaint.setColor(motionColor);
        motionPaint.setStyle(Paint.Style.STROKE);
        motionPaint.setAntiAlias(true);
        motionPaint.setStrokeWidth(strokeWidth);

        markerPaint = new Paint();
        markerPaint.setColor(markerColor);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setAntiAlias(true);
        markerPaint.setStrokeWidth(strokeWidth);

        // draw button
        canvas.drawArc(fillRect, 0, 360, false, fillPaint);

        // draw ring
        canvas.drawArc(ringRect, 360, 360, false, ringPaint);

        if (drawMotion) {
            // -90 puts the start at the top of the ring, because canvas angles start at three
            // o'clock and run clockwise.
            canvas.drawArc(ringRect, -90, 120, false, motionPaint);
        }

        drawClips(canvas);

        AppLog.debugWithTag("CircleProgressWheel", "circle draw finish");
    }

    @Override
    protected void drawableStateChanged() {
        // inherit
        super.drawableStateChanged();

        // Checks run in priority order: pressed while enabled and not selected, then selected,
        // then disabled and not hovered, then normal. A selected button that is also pressed
        // therefore shows selectedColor.
        if (isPressed() && !isSelected() && isEnabled()) {
            AppLog.debugWithTag("CircleProgressWheel", "circle 1");
            currentColor = pressedColor;
        } else if (isSelected()) {
            AppLog.debugWithTag("CircleProgressWheel", "circle 2");
            currentColor = selectedColor;
        } else if (!isEnabled() && !isHovered()) {
            AppLog.debugWithTag("CircleProgressWheel", "circle 3");
            currentColor = disabledColor;
        } else {
            AppLog.debugWithTag("CircleProgressWheel", "circle 4");
            currentColor = normalColor;
        }

         invalidate();
        AppLog.debugWithTag("CircleProgressWheel", "circle invalidate");
    }

    private void drawClips(Canvas canvas) {
        if (clips != null) {
            for (Clip c : clips) {
                // Statuses without a branch, such as IDLE or DELETE, leave the clip transparent.
                int clipStrokeColor = Color.TRANSPARENT;

                switch (c.getStatus()) {
                    case RECORDING:
                        clipStrokeColor = recordingColor;
                        break;
                    case RECORDED:
                        clipStrokeColor = recordedColor;
                        break;
                    case SELECTING:
                        clipStrokeColor = selectingColor;
                        break;
                }
                clipPaint.setColor(clipStrokeColor);

                // End angles past a full turn are clamped to 360 degrees.
                float endAngle = c.getEndAngle() <= 360f ? c.getEndAngle() : 360f;

                // Each arc is shifted by -90 to start at the top and shortened by clipSpacing to
                // leave a gap; a clip from 36 to 72 degrees with spacing 2 starts at -54 and
                // sweeps 34.
                canvas.drawArc(ringRect, c.getStartAngle() - 90,
                        endAngle - c.getStartAngle() - clipSpacing, false, clipPaint);
                if(RecordStatus.RECORDED.equals(c.getStatus())) {
                    // Finished clips get that gap at their end filled in markerColor, covering the
                    // last clipSpacing degrees of the clip's span.
                    canvas.drawArc(ringRect, endAngle - 90 - clipSpacing, clipSpacing, false,
                            markerPaint);
                }
            }
        }
    }

    /**
     * Takes effect on the next draw, since no redraw is requested here.
     */
    public void setInnerRadius(float radius) {
        innerRadius = radius;
    }

    /**
     * Takes effect on the next draw, since no redraw is requested here.
     */
    public void setDrawMotion(boolean set) {
        drawMotion = set;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Redraws on each animator frame once this view is registered as the animator's update
        // listener.
        invalidate();
    }

    public static enum MediaType {
        VIDEO,
        PHOTO;
    }

    /**
     * Queried when a RECORDING clip is created, when a clip finishes, and when the history is
     * saved.
     */
    public static interface ClipSource {
        MediaType getMediaType();
        String getPath();
        int getDuration();

        int getVideoFrameWidth();
        int getVideoFrameHeight();
        int getDisplayOrientation();
        boolean isFacingBack();
    }

    /**
     * Returns the field itself, so changes made through it show on the next draw; it is null
     * before any clip is added.
     */
    public final List<Clip> getClips() {
        return clips;
    }

    public void setListener(ClipListener l) {
        this.clipListener = l;
    }

    /**
     * onMaxDurationReached fires once when the ring reaches 60 degrees, and onClipRemoved receives
     * the removed clip's duration in ms.
     */
    public static interface ClipListener {
        void onMaxDurationReached(int clipIndex);
        void onClipRemoved(int duration);
    }

    /**
     * Parcel form of status, angle, time and clips; the constructor reads them after the base
     * state, in the order writeToParcel writes them.
     */
    static class SavedState extends BaseSavedState {
        private RecordStatus savedStatus = RecordStatus.IDLE;
        private float savedAngle = 0f;
        private long savedTime = 0;
        private List<Clip> savedClips = null;

        public SavedState(Parcel source) {
            super(source);
            if (source != null) {
                savedStatus = (RecordStatus) source.readSerializable();
                savedAngle = source.readFloat();
                savedTime = source.readLong();
                savedClips = source.readArrayList(Clip.class.getClassLoader());
            }
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            if (out != null) {
                out.writeSerializable(savedStatus);
                out.writeFloat(savedAngle);
                out.writeLong(savedTime);
                out.writeList(savedClips);
            }
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
    }

    public void setOnAddMediaListener(ClipSource source) {
        // The source is read when it is used, so replacing it affects only clips started or
        // finished afterward.
        this.mediaSource = source;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
        // Both the base class and dispatchTouchEvent now see the same listener.
        touchListener = l;
    }
}
