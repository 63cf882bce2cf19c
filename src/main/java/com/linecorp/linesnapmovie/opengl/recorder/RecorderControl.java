/*
 * Small control surface for a recorder: release it, or ask whether it is active or finished.
 */
package com.linecorp.linesnapmovie.opengl.recorder;

public interface RecorderControl {
    void release();

    boolean isActive();

    boolean isFinished();
}
