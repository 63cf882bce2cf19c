/*
 * Returns the files folder of the application held by ApplicationHolder, the app's private
 * internal storage.
 */
package jp.quatenex.app.util;

import com.linecorp.linesnapmovie.ApplicationHolder;

import java.io.File;

public final class StorageUtil {

    /** The app's private files folder. */
    public static File getInternalStorageDir() {
        return ApplicationHolder.getApplication().getFilesDir();
    }
}
