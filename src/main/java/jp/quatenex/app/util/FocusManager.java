/*
 * Turns a tap on the preview into a 200x200 focus and metering area in the camera's -1000..1000
 * coordinates. It uses the inverse of the camera-to-view matrix that AppUtil builds from mirror,
 * display orientation and preview size. onSingleTapUp stores the areas, has the listener apply
 * parameters and start autofocus, then posts the reset. onAutoFocus moves the state to success or
 * fail and drives the crosshair. getFocusAreas, getMeteringAreas and getFocusMode supply the
 * values to apply, and a preview size must be set before taps are accepted.
 */
package jp.quatenex.app.util;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.linecorp.linesnapmovie.view.CrosshairOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Tap to focus: turns a tap on the preview into camera focus and metering areas, runs autofocus
 * through the listener and drives the focus indicator. Three seconds after a tap the areas return
 * to the camera's default.
 */
public final class FocusManager {

    /**
     * Camera actions the manager asks for. setFocusParameters is called after a tap changes the
     * areas and again after the reset clears them.
     */
    public interface Listener {
        void autoFocus();

        void cancelAutoFocus();

        void setFocusParameters();
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_FOCUSING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAIL = 3;
    /**
     * 3000 ms between a tap and the return to the default areas.
     */
    private static final long RESET_TOUCH_FOCUS_DELAY = 3000L;
    /** Half the side of a tap area, in the camera's -1000..1000 coordinates. */
    private static final int AREA_HALF_SIZE = 100;

    /**
     * Tried in order by getFallbackFocusMode when tap focus is not supported.
     */
    private final String[] defaultFocusModes;
    private final Listener listener;
    private final Handler handler;
    /**
     * Maps view pixels to camera area coordinates. It stays the identity until updateMatrix sees a
     * nonzero preview size.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Clears the areas and hides the indicator, then has the listener apply parameters so the
     * camera drops the tapped area.
     */
    private final Runnable resetTouchFocus = new Runnable() {
        @Override
        public void run() {
            resetTouchFocus();
            listener.setFocusParameters();
        }
    };
    private Camera.Parameters parameters;
    private boolean mirror;
    private int displayOrientation;
    private int previewWidth;
    private int previewHeight;
    private boolean focusAreaSupported;
    private boolean meteringAreaSupported;
    private List<Camera.Area> focusAreas;
    private List<Camera.Area> meteringAreas;
    private CrosshairOverlay indicator;
    private int state = STATE_IDLE;

    public FocusManager(String[] defaultFocusModes, Camera.Parameters parameters, Listener listener, boolean mirror,
            Looper looper) {
        this.defaultFocusModes = defaultFocusModes;
        this.listener = listener;
        this.mirror = mirror;
        this.handler = new Handler(looper);
        setParameters(parameters);
    }

    public void setParameters(Camera.Parameters parameters) {
        this.parameters = parameters;
        // Focus areas only count when auto mode exists, because tap focus runs in FOCUS_MODE_AUTO
        // (see getFocusMode).
        focusAreaSupported = parameters.getMaxNumFocusAreas() > 0
                && AppUtil.containsItem(Camera.Parameters.FOCUS_MODE_AUTO, parameters.getSupportedFocusModes());
        meteringAreaSupported = parameters.getMaxNumMeteringAreas() > 0;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        updateMatrix();
    }

    public void setDisplayOrientation(int displayOrientation) {
        this.displayOrientation = displayOrientation;
        updateMatrix();
    }

    public void setPreviewSize(int width, int height) {
        // Rebuilds the matrix only when the size actually changes.
        if (previewWidth != width || previewHeight != height) {
            previewWidth = width;
            previewHeight = height;
            updateMatrix();
        }
    }

    /** The inverse of the camera-to-view mapping: view pixels to camera coordinates. */
    private void updateMatrix() {
        // Skipped while the size is unknown, so matrix keeps its previous value.
        if (previewWidth != 0 && previewHeight != 0) {
            Matrix cameraToView = new Matrix();
            AppUtil.setFocusMatrix(cameraToView, mirror, displayOrientation, previewWidth, previewHeight);
            // If cameraToView cannot be inverted, invert returns false and leaves matrix
            // unchanged.
            cameraToView.invert(matrix);
        }
    }

    public void setFocusIndicator(CrosshairOverlay indicator) {
        this.indicator = indicator;
    }

    public void onPreviewStarted() {
        state = STATE_IDLE;
    }

    public void onPreviewStopped() {
        state = STATE_IDLE;
        // Stopping the preview also drops the tapped areas and hides the crosshair. A posted reset
        // is not removed here; removeMessages does that.
        resetTouchFocus();
    }

    public void onCameraReleased() {
        onPreviewStopped();
    }

    /** A focus under way is given up when recording starts or stops. */
    public void onShutterDown() {
        if (state == STATE_FOCUSING) {
            listener.cancelAutoFocus();
            state = STATE_IDLE;
            if (indicator != null) {
                indicator.hide();
            }
        }
    }

    public boolean onSingleTapUp(int x, int y) {
        // previewWidth 0 means no size has been set yet. A tap is also refused when neither area
        // kind is supported; either way it returns false.
        if (previewWidth == 0 || (!focusAreaSupported && !meteringAreaSupported)) {
            return false;
        }
        // A focus still running is cancelled before the new one starts.
        if (state == STATE_FOCUSING) {
            listener.cancelAutoFocus();
        }
        // Drops the previous tap's reset so the 3-second timer starts over from this tap.
        handler.removeCallbacks(resetTouchFocus);
        List<Camera.Area> areas = new ArrayList<Camera.Area>();
        // One area with weight 1. The same list serves as both the focus and the metering area.
        areas.add(new Camera.Area(tapArea(x, y), 1));
        if (focusAreaSupported) {
            focusAreas = areas;
        }
        if (meteringAreaSupported) {
            meteringAreas = areas;
        }
        if (indicator != null) {
            indicator.setCenter(x, y);
        }
        // Parameters are applied before autoFocus so the camera focuses on the new area.
        listener.setFocusParameters();
        if (focusAreaSupported) {
            state = STATE_FOCUSING;
            if (indicator != null) {
                indicator.show();
            }
            listener.autoFocus();
        }
        // Posted even for metering-only taps, so the metering areas also return to the default.
        handler.postDelayed(resetTouchFocus, RESET_TOUCH_FOCUS_DELAY);
        return true;
    }

    public void onAutoFocus(boolean focused) {
        if (state == STATE_FOCUSING) {
            // Ignored unless focusing, for example when the callback arrives after onShutterDown
            // has set the state to idle.
            state = focused ? STATE_SUCCESS : STATE_FAIL;
            if (indicator != null) {
                if (focused) {
                    indicator.scheduleHide();
                } else {
                    indicator.cancelHide();
                }
            }
        }
    }

    private Rect tapArea(int x, int y) {
        // A 2x2 rectangle around the tap is mapped, and its centre gives the tap point in camera
        // coordinates.
        RectF rect = new RectF(x - 1, y - 1, x + 1, y + 1);
        matrix.mapRect(rect);
        int cx = AppUtil.clamp(Math.round(rect.centerX()) + 1000, 2000) - 1000;
        int cy = AppUtil.clamp(Math.round(rect.centerY()) + 1000, 2000) - 1000;
        // Keeps the 200-wide area inside the range: left lies between -1000 and 1000 - 200 = 800.
        // A centre of 950 gives 800..1000; a centre of 0 gives -100..100.
        int left = Math.max(-1000, Math.min(1000 - 2 * AREA_HALF_SIZE, cx - AREA_HALF_SIZE));
        int top = Math.max(-1000, Math.min(1000 - 2 * AREA_HALF_SIZE, cy - AREA_HALF_SIZE));
        return new Rect(left, top, left + 2 * AREA_HALF_SIZE, top + 2 * AREA_HALF_SIZE);
    }

    private void resetTouchFocus() {
        focusAreas = null;
        meteringAreas = null;
        if (indicator != null) {
            indicator.hide();
        }
    }

    /** Areas that were not tapped are the centre of the picture. */
    public void initializeFocusAreas() {
        // Only kinds that are still null are filled, so a tapped area already in place is kept.
        // The default is the square -100..100 on both axes.
        if (focusAreas == null && focusAreaSupported) {
            focusAreas = new ArrayList<Camera.Area>();
            focusAreas.add(new Camera.Area(new Rect(-AREA_HALF_SIZE, -AREA_HALF_SIZE, AREA_HALF_SIZE, AREA_HALF_SIZE), 1));
        }
        if (meteringAreas == null && meteringAreaSupported) {
            meteringAreas = new ArrayList<Camera.Area>();
            meteringAreas.add(new Camera.Area(new Rect(-AREA_HALF_SIZE, -AREA_HALF_SIZE, AREA_HALF_SIZE, AREA_HALF_SIZE), 1));
        }
    }

    /** "auto" while tap focus is possible, else the first default mode the camera has. */
    public String getFocusMode() {
        if (focusAreaSupported) {
            return Camera.Parameters.FOCUS_MODE_AUTO;
        }
        String fallback = getFallbackFocusMode();
        // When no default mode is supported, the camera's current mode is kept.
        return fallback != null ? fallback : parameters.getFocusMode();
    }

    /** The first of the default focus modes that the camera supports, or null. */
    public String getFallbackFocusMode() {
        // The order of defaultFocusModes sets the priority.
        for (String mode : defaultFocusModes) {
            if (AppUtil.containsItem(mode, parameters.getSupportedFocusModes())) {
                return mode;
            }
        }
        return null;
    }

    public List<Camera.Area> getFocusAreas() {
        return focusAreas;
    }

    public List<Camera.Area> getMeteringAreas() {
        return meteringAreas;
    }

    public boolean isFocusAreaSupported() {
        return focusAreaSupported;
    }

    public boolean isMeteringAreaSupported() {
        return meteringAreaSupported;
    }

    /**
     * Cancels a pending reset. The preview and release callbacks do not do this themselves.
     */
    public void removeMessages() {
        handler.removeCallbacks(resetTouchFocus);
    }
}
