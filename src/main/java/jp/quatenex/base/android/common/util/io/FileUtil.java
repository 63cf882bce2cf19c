/*
 * Reads a raw resource fully into memory and decodes it as UTF-8 text.
 */
package jp.quatenex.base.android.common.util.io;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtil {

    /** The raw resource as UTF-8 text, or null when it cannot be read. */
    public static String readRawString(Context context, int resId) {
        try {
            InputStream in = context.getResources().openRawResource(resId);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at the end of the stream. With a 4096-byte buffer it never
                // returns 0, so the loop ends only at the end.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
