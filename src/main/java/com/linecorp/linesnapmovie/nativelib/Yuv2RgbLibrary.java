package com.linecorp.linesnapmovie.nativelib;

/**
 * Camera preview frames (NV21) to packed ARGB pixels.
 */
public final class Yuv2RgbLibrary {

    /**
     * Converts a width x height NV21 frame: a full Y plane, then interleaved V and U at half
     * resolution. Each output pixel is 0xFFRRGGBB.
     */
    public static void YUVtoRBGA(byte[] yuv, int width, int height, int[] out) {
        int frameSize = width * height;
        for (int j = 0; j < height; j++) {
            int uvRow = frameSize + (j >> 1) * width;
            for (int i = 0; i < width; i++) {
                int y = (yuv[j * width + i] & 0xff) - 16;
                // NV21 stores V before U; i & ~1 lets each pair of columns share one chroma
                // sample.
                int v = (yuv[uvRow + (i & ~1)] & 0xff) - 128;
                int u = (yuv[uvRow + (i & ~1) + 1] & 0xff) - 128;
                // BT.601 in fixed point, with coefficients times 1024 (1192 ≈ 1.164 x 1024). The
                // clamp keeps 18 bits, which the shifts below cut to 8 bits per channel.
                int yScaled = 1192 * Math.max(y, 0);
                int r = clamp(yScaled + 1634 * v);
                int g = clamp(yScaled - 833 * v - 400 * u);
                int b = clamp(yScaled + 2066 * u);
                out[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 262143 ? 262143 : value);
    }
}
