package com.linecorp.linesnapmovie.opengl.preview;

/**
 * Told on the main thread each time a preview starts.
 */
public interface PreviewRendererListener {

    /** The camera preview runs; recording may start. */
    void onPreviewStarted();
}
