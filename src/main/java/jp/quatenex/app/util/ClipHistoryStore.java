package jp.quatenex.app.util;

import android.content.Context;

import com.linecorp.linesnapmovie.model.RecordClipHistory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Saves and loads the clip history of the session, one for sessions started from LINE and one for
 * the others.
 */
public final class ClipHistoryStore {

    private static File historyFile(Context context, boolean fromLine) {
        // fromLine picks one of two files in the files folder, which keeps the two histories
        // apart.
        return new File(context.getFilesDir(), fromLine ? "clip_history_line" : "clip_history");
    }

    /** Returns null when nothing was saved or the file cannot be read. */
    public static RecordClipHistory loadHistory(Context context, boolean fromLine) {
        File file = historyFile(context, fromLine);
        // A missing file means nothing was saved yet; it returns null without logging.
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                // A file holding another type fails the cast with ClassCastException. That is
                // caught below and also yields null.
                return (RecordClipHistory) in.readObject();
            } finally {
                // Closing the object stream also closes the file stream under it.
                in.close();
            }
        } catch (Exception e) {
            AppLog.errorWithTrace("ClipHistoryStore", "loadHistory", e);
            return null;
        }
    }

    public static void saveClipHistory(Context context, RecordClipHistory history, boolean fromLine) {
        try {
            // FileOutputStream truncates the file, so each save replaces the whole history.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(historyFile(context, fromLine)));
            try {
                out.writeObject(history);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // Failures are only logged, never thrown, so the caller cannot tell whether the save
            // happened.
            AppLog.errorWithTrace("ClipHistoryStore", "saveClipHistory", e);
        }
    }
}
