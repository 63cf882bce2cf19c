package jp.quatenex.common.lib.app.util.helper;

import android.app.Activity;

import com.linecorp.linesnapmovie.model.RecordClipHistory;

import jp.quatenex.app.util.ClipHistoryStore;

public final class ExitUtils {

    /** Leaving with the clips deleted: the saved history is emptied, so nothing is offered for recovery. */
    public static void onExit(Activity activity, boolean fromLine) {
        // An empty RecordClipHistory replaces the stored one. fromLine is passed straight to the
        // store, which picks the history it selects.
        ClipHistoryStore.saveClipHistory(activity, new RecordClipHistory(), fromLine);
    }
}
