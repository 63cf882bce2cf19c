/*
 * Rebuilds a CircleProgressWheelButton.Clip from a Parcel so clips can be restored by Android's
 * Parcelable machinery, and supplies correctly typed Clip arrays.
 */
package com.linecorp.linesnapmovie.view;

import android.os.Parcel;
import android.os.Parcelable;

final class ClipCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel source) {
        CircleProgressWheelButton.Clip clip = new CircleProgressWheelButton.Clip();
        // A Parcel carries no field names, so these reads must keep exactly the order the clip was
        // written in; swapping two reads silently puts values into the wrong fields.
        clip.startAngle = source.readFloat();
        clip.endAngle = source.readFloat();
        // The serialized object is cast back, so anything else at this position throws
        // ClassCastException.
        clip.status = (CircleProgressWheelButton.RecordStatus) source.readSerializable();
        clip.spacing = source.readFloat();
        clip.type = (CircleProgressWheelButton.MediaType) source.readSerializable();
        clip.path = source.readString();
        clip.duration = source.readInt();
        clip.videoFrameWidth = source.readInt();
        clip.videoFrameHeight = source.readInt();
        clip.targetFrameWidth = source.readInt();
        clip.targetFrameHeight = source.readInt();
        clip.displayOrientation = source.readInt();
        clip.facingFlag = source.readInt();
        return clip;
    }

    @Override
    public final Object[] newArray(final int size) {
        // Slots start as null and are filled by the caller.
        return new CircleProgressWheelButton.Clip[size];
    }
}
