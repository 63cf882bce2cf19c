package jp.quatenex.app.util;

import java.io.File;

public final class FileUtils {

    /** Creates the directory and its parents when missing. */
    public static void makeDirs(File dir) {
        if (!dir.exists()) {
            // Missing parents are created too; the boolean result is not looked at.
            dir.mkdirs();
        }
    }
}
