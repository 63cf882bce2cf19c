/*
 * Carries one clip's settings between Android components as a Parcelable. Setters fill the fields,
 * and getters read them back, several under more than one name: the path under three names, the
 * facing flag under two, and the target size as the frame size. writeToParcel and CREATOR move all
 * eight fields in one fixed order.
 */
package com.linecorp.linesnapmovie.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recorded clip handed from the camera to the editor and the encoder: its file, length in ms,
 * camera facing (above 0 means the mirrored front camera), frame sizes and display orientation.
 */
public class ClipModel implements Parcelable {

    /**
     * Also returned by getMediaPath, getFilePath and getTempPath, so setting it changes what all
     * three give.
     */
    private String path;
    private long duration;
    /**
     * Read back through both getCameraType and getBack, which return the same value.
     */
    private int facingFlag;
    private int videoFrameWidth;
    private int videoFrameHeight;
    /**
     * getFrameWidth and getFrameHeight read these target fields, not the video frame size.
     */
    private int targetFrameWidth;
    private int targetFrameHeight;
    /**
     * Returned by getRotation.
     */
    private int displayOrientation;

    public ClipModel() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The clip's file as the encoder reads it. */
    public String getMediaPath() {
        return path;
    }

    /** The clip's file as the merge lists it. */
    public String getFilePath() {
        return path;
    }

    /** The recorded clip is a working file of the session, removed once the movie is made. */
    public String getTempPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFacingFlag(int facingFlag) {
        this.facingFlag = facingFlag;
    }

    public int getCameraType() {
        return facingFlag;
    }

    public int getBack() {
        return facingFlag;
    }

    public void setVideoFrameWidth(int videoFrameWidth) {
        this.videoFrameWidth = videoFrameWidth;
    }

    public void setVideoFrameHeight(int videoFrameHeight) {
        this.videoFrameHeight = videoFrameHeight;
    }

    public void setTargetFrameWidth(int targetFrameWidth) {
        this.targetFrameWidth = targetFrameWidth;
    }

    public void setTargetFrameHeight(int targetFrameHeight) {
        this.targetFrameHeight = targetFrameHeight;
    }

    public int getFrameWidth() {
        return targetFrameWidth;
    }

    public int getFrameHeight() {
        return targetFrameHeight;
    }

    public void setDisplayOrientation(int displayOrientation) {
        this.displayOrientation = displayOrientation;
    }

    public int getRotation() {
        return displayOrientation;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that createFromParcel must read in the same order.
        // Adding, removing or reordering a field on one side only shifts every later value, so
        // swapping the two width writes would make each width read as the other.
        dest.writeString(path);
        dest.writeLong(duration);
        dest.writeInt(facingFlag);
        dest.writeInt(videoFrameWidth);
        dest.writeInt(videoFrameHeight);
        dest.writeInt(targetFrameWidth);
        dest.writeInt(targetFrameHeight);
        dest.writeInt(displayOrientation);
    }

    public static final Parcelable.Creator<ClipModel> CREATOR = new Parcelable.Creator<ClipModel>() {
        @Override
        public ClipModel createFromParcel(Parcel source) {
            ClipModel clip = new ClipModel();
            // Reads straight into the private fields, in the order writeToParcel wrote them.
            clip.path = source.readString();
            clip.duration = source.readLong();
            clip.facingFlag = source.readInt();
            clip.videoFrameWidth = source.readInt();
            clip.videoFrameHeight = source.readInt();
            clip.targetFrameWidth = source.readInt();
            clip.targetFrameHeight = source.readInt();
            clip.displayOrientation = source.readInt();
            return clip;
        }

        @Override
        public ClipModel[] newArray(int size) {
            return new ClipModel[size];
        }
    };
}
