/*
 * Clears the margins around a centred picture to black with scissored clears, leaving the picture
 * area to other layers. init sets the clear colour, draw reads the current viewport on each call,
 * and release only turns scissoring off.
 */
package com.linecorp.linesnapmovie.opengl.layer;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Paints the part of the surface outside the centred width x height picture in the background
 * colour, so a surface larger than the picture shows a plain border.
 */
public final class BackgroundRenderer {

    private final int width;
    private final int height;
    private final int[] viewport = new int[4];

    public BackgroundRenderer(Context context, int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void init() {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    public void draw() {
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        // Margin on each side. For a 1080x1920 viewport and a 1080x1080 picture, left is 0 and
        // bottom is 420, so only the bottom and top 420-pixel strips are cleared.
        int left = (viewport[2] - width) / 2;
        int bottom = (viewport[3] - height) / 2;
        // No margin on either axis leaves nothing to paint.
        if (left <= 0 && bottom <= 0) {
            return;
        }
        // Scissoring limits each glClear to one strip, and it is switched off again so later
        // clears cover the whole surface.
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glScissor(0, 0, Math.max(left, 0), viewport[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glScissor(viewport[2] - Math.max(left, 0), 0, Math.max(left, 0), viewport[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glScissor(0, 0, viewport[2], Math.max(bottom, 0));
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glScissor(0, viewport[3] - Math.max(bottom, 0), viewport[2], Math.max(bottom, 0));
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }

    public void release() {
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }
}
