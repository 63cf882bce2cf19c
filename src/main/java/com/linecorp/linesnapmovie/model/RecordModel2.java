package com.linecorp.linesnapmovie.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The clips of one recording session and, once merged, the path of the merged movie.
 */
public class RecordModel2 implements Parcelable {

    private ArrayList<ClipModel2> clips = new ArrayList<ClipModel2>();
    private String mergedPath;

    public RecordModel2() {
    }

    /** Copies the list, as the caller clears its own after handing it over. */
    public void setClips(List<ClipModel2> clips) {
        this.clips = new ArrayList<ClipModel2>(clips);
    }

    public List<ClipModel2> getClips() {
        return clips;
    }

    /** The summed length of the clips, in ms. */
    public long getDuration() {
        long duration = 0;
        for (ClipModel2 clip : clips) {
            duration += clip.getDuration();
        }
        return duration;
    }

    public void setMergedPath(String mergedPath) {
        this.mergedPath = mergedPath;
    }

    public String getMoviePath() {
        return mergedPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(clips);
        dest.writeString(mergedPath);
    }

    public static final Parcelable.Creator<RecordModel2> CREATOR = new Parcelable.Creator<RecordModel2>() {
        @Override
        public RecordModel2 createFromParcel(Parcel source) {
            RecordModel2 model = new RecordModel2();
            source.readTypedList(model.clips, ClipModel2.CREATOR);
            model.mergedPath = source.readString();
            return model;
        }

        @Override
        public RecordModel2[] newArray(int size) {
            return new RecordModel2[size];
        }
    };
}
