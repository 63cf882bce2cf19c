/*
 * Plain serialisable record of one clip for the saved history: path, duration, camera facing,
 * display orientation, and video and target frame sizes, each with a setter and a matching getter.
 */
package com.linecorp.linesnapmovie.model;

import java.io.Serializable;

/**
 * A finished clip as kept in the saved clip history.
 */
public class RecordClipFile implements Serializable {

    /**
     * Fixed, so Java serialisation keeps reading saved histories after the class changes. Added
     * fields come back as defaults, but changing a field's type is rejected, and renaming a field
     * loses the stored value.
     */
    private static final long serialVersionUID = 1L;

    private String path;
    private int duration;
    /**
     * A boolean here, where ClipModel keeps an int facing flag.
     */
    private boolean facingBack;
    /**
     * The field name as spelled is part of the serialised form. Renaming it drops the value from
     * histories that were already saved, even though the accessors keep their names.
     */
    private int displayOrentation;
    private int videoFrameWidth;
    private int videoFrameHeight;
    private int targetFrameWidth;
    private int targetFrameHeight;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isFacingBack() {
        return facingBack;
    }

    public void setFacingBack(boolean facingBack) {
        this.facingBack = facingBack;
    }

    public int getDisplayOrientation() {
        return displayOrentation;
    }

    public void setDisplayOrientation(int displayOrentation) {
        this.displayOrentation = displayOrentation;
    }

    public int getVideoFrameWidth() {
        return videoFrameWidth;
    }

    public void setVideoFrameWidth(int videoFrameWidth) {
        this.videoFrameWidth = videoFrameWidth;
    }

    public int getVideoFrameHeight() {
        return videoFrameHeight;
    }

    public void setVideoFrameHeight(int videoFrameHeight) {
        this.videoFrameHeight = videoFrameHeight;
    }

    public int getTargetFrameWidth() {
        return targetFrameWidth;
    }

    public void setTargetFrameWidth(int targetFrameWidth) {
        this.targetFrameWidth = targetFrameWidth;
    }

    public int getTargetFrameHeight() {
        return targetFrameHeight;
    }

    public void setTargetFrameHeight(int targetFrameHeight) {
        this.targetFrameHeight = targetFrameHeight;
    }
}
