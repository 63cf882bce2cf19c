/*
 * Parcelable creator that delegates reading to the CircleProgressWheelButton.SavedState parcel
 * constructor and builds typed SavedState arrays.
 */
package com.linecorp.linesnapmovie.view;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel source) {
        return new CircleProgressWheelButton.SavedState(source);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new CircleProgressWheelButton.SavedState[size];
    }
}
