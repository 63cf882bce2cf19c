package com.linecorp.linesnapmovie.view;

/**
 * Listener for showing and hiding an indicator.
 */
public interface PressStateListener {
    /**
     * Show animation.
     */
    void show();

    /**
     * Hide animation. Actual hide will occur after certain time interval.
     */
    void scheduleHide();

    /**
     * Hide animation in the alternate style. Actual hide will occur after certain time interval.
     */
    void cancelHide();

    /**
     * Hide animation. Carried out right away.
     */
    void hide();
}
