package com.linecorp.linesnapmovie.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The clips recorded so far and the app version that saved them, so an interrupted session can be
 * recovered.
 */
public class RecordClipHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    private int version;
    private final ArrayList<RecordClipFile> mFiles = new ArrayList<RecordClipFile>();

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void addClipFile(RecordClipFile file) {
        mFiles.add(file);
    }

    public void deleteLastClipFile() {
        // This does nothing on an empty history, so an undo with no clips left is harmless.
        if (!mFiles.isEmpty()) {
            mFiles.remove(mFiles.size() - 1);
        }
    }

    public List<RecordClipFile> getFiles() {
        // Returns the live list; changes made through it are saved with the history.
        return mFiles;
    }
}
