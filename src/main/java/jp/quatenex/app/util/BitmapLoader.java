package jp.quatenex.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class BitmapLoader {

    /**
     * Loads the images that ffmpeg numbered image_001.jpg, image_002.jpg, ... in dir, scaled to
     * width x height; missing ones are skipped.
     */
    public static List<Bitmap> loadBitmaps(String dir, int width, int height, int count) {
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        for (int i = 1; i <= count; i++) {
            // Numbering starts at 1 and pads to three digits: i = 7 reads image_007.jpg. A count
            // of 0 or less returns an empty list.
            File file = new File(dir, String.format(Locale.US, "image_%03d.jpg", i));
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                // Skipped files make the list shorter than count, so a list index need not match a
                // file number.
                bitmaps.add(Bitmap.createScaledBitmap(bitmap, width, height, true));
            }
        }
        return bitmaps;
    }
}
