/*
 * Blurs a bitmap with a separable box blur. blur() copies the pixels out, then runs a horizontal
 * and a vertical boxBlur pass twice, and writes the result into a new ARGB_8888 bitmap.
 */
package jp.quatenex.app.util;

import android.graphics.Bitmap;

public final class BlurUtil {

    /**
     * A box blur of the given radius, run twice across and down, into a new bitmap of the same
     * size.
     */
    public static Bitmap blur(Bitmap src, int radius) {
        int w = src.getWidth();
        int h = src.getHeight();
        // Two full-size buffers: each horizontal pass reads pixels into tmp and each vertical pass
        // reads tmp back into pixels, so pixels holds the result after the loop.
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, tmp, w, h, radius, true);
            boxBlur(tmp, pixels, w, h, radius, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the ends of the line, so edge pixels average fewer
                // samples. With radius 2 at i = 0, k runs 0..2 and n is 3.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Alpha is read with >>> so it stays 0..255. Each channel is averaged by
                // truncating integer division and packed back into one int.
                out[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
