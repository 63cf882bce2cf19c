package com.linecorp.snapmovie.jni;

/**
 * Facts about a media file, read natively.
 */
public final class FFmpegUtils {
    static {
        // This runs once, when the class is first used. A missing library throws
        // UnsatisfiedLinkError at that point.
        System.loadLibrary("ffmpegutils");
    }

    /** The length in ms, 0 or less when the file cannot be read. */
    public static native long getDuration(String path);

    /** The size of the video stream, 0 when there is none. */
    public static native int getWidth(String path);

    public static native int getHeight(String path);
}
