/*
 * Loads two native libraries when the class initializes and exposes one native run that returns an
 * int.
 */
package com.linecorp.snapmovie.jni;

public class FFmpegLauncher {
    static {
        System.loadLibrary("ffmpeglauncher");
        System.loadLibrary("ffmpegutils");
    }

    public native int run(String encoderPath, String[] args);
}
