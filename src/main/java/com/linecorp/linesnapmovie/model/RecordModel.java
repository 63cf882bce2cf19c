package com.linecorp.linesnapmovie.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The clips of one recording session and, once merged, the path of the merged movie.
 */
public class RecordModel implements Parcelable {

    private ArrayList<ClipModel> clips = new ArrayList<ClipModel>();
    private String mergedPath;

    public RecordModel() {
    }

    /** Copies the list, as the caller clears its own after handing it over. */
    public void setClips(List<ClipModel> clips) {
        this.clips = new ArrayList<ClipModel>(clips);
    }

    public List<ClipModel> getClips() {
        // Returns the live list, so a caller's changes alter this model and what it parcels.
        return clips;
    }

    /** The summed length of the clips, in ms. */
    public long getDuration() {
        // An empty session sums to 0. Summing in a long keeps long sessions from overflowing.
        long duration = 0;
        for (ClipModel clip : clips) {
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
        // The clip list goes first, then the merged path; createFromParcel reads them in the same
        // order.
        dest.writeTypedList(clips);
        dest.writeString(mergedPath);
    }

    public static final Parcelable.Creator<RecordModel> CREATOR = new Parcelable.Creator<RecordModel>() {
        @Override
        public RecordModel createFromParcel(Parcel source) {
            RecordModel model = new RecordModel();
            // This fills the list the constructor already created, so a model never holds a null
            // list.
            source.readTypedList(model.clips, ClipModel.CREATOR);
            model.mergedPath = source.readString();
            return model;
        }

        @Override
        public RecordModel[] newArray(int size) {
            return new RecordModel[size];
        }
    };
}
