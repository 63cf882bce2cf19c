package com.linecorp.linesnapmovie.opengl.merge;

import android.os.AsyncTask;

import com.linecorp.linesnapmovie.model.ClipModel;
import com.linecorp.snapmovie.jni.FFmpegTasks;

import java.io.File;
import java.io.IOException;
import java.util.List;

import jp.quatenex.app.util.AppLog;

/**
 * Joins the clips into one movie in the background, next to the first clip, and hands the merged
 * file's path to onMerged on the main thread (null when the merge failed).
 */
public abstract class ClipMergeTask extends AsyncTask<Void, Void, String> {

    private final List<ClipModel> clips;

    public ClipMergeTask(List<ClipModel> clips) {
        this.clips = clips;
    }

    public abstract void onMerged(String mergedPath);

    public final void cancel() {
        // cancel(true) may interrupt the background work. After a cancel AsyncTask skips
        // onPostExecute, so onMerged is not called.
        cancel(true);
    }

    @Override
    protected String doInBackground(Void... params) {
        if (clips == null || clips.isEmpty()) {
            return null;
        }
        // Every merge writes clips.mp4 in the first clip's folder, so each merge uses the same
        // path.
        String outputPath = new File(new File(clips.get(0).getFilePath()).getParentFile(), "clips.mp4").getAbsolutePath();
        try {
            String mergedPath = FFmpegTasks.concatVideos(clips, outputPath);
            // A missing or empty output counts as a failure. File.length is 0 for a file that does
            // not exist.
            return new File(mergedPath).length() > 0 ? mergedPath : null;
        } catch (IOException e) {
            AppLog.errorWithTrace("ClipMergeTask", "concatVideos failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String mergedPath) {
        onMerged(mergedPath);
    }
}
