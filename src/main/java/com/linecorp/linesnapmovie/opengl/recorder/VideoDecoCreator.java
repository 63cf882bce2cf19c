/*
 * Parcelable.Creator for BaseRecorderTask.VideoDeco. It rebuilds an instance through its Parcel
 * constructor and allocates typed arrays, so VideoDeco values can travel inside a Parcel or
 * Bundle.
 */
package com.linecorp.linesnapmovie.opengl.recorder;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoDecoCreator implements Parcelable.Creator<BaseRecorderTask.VideoDeco> {

    @Override
    public final BaseRecorderTask.VideoDeco createFromParcel(Parcel parcel) {
        return new BaseRecorderTask.VideoDeco(parcel);
    }

    @Override
    public final BaseRecorderTask.VideoDeco[] newArray(int size) {
        return new BaseRecorderTask.VideoDeco[size];
    }
}
