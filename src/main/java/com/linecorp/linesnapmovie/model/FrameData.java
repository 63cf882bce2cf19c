/*
 * Immutable holder of a pixel buffer and its size. The buffer is returned as the same object, so a
 * reader moves its position for every later reader, which is why FrameFilter rewinds it.
 */
package com.linecorp.linesnapmovie.model;

import java.nio.IntBuffer;

/**
 * One decoded RGBA video frame for the renderer.
 */
public class FrameData {

    private final IntBuffer pixels;
    private final int width;
    private final int height;

    public FrameData(IntBuffer pixels, int width, int height) {
        this.pixels = pixels;
        this.width = width;
        this.height = height;
    }

    public IntBuffer getPixels() {
        return pixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
