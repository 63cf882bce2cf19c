/*
 * Owns an external OES texture and the SurfaceTexture that fills it, and draws the latest frame
 * through a filter as a full-view quad. Settings may arrive from other threads through the
 * synchronized setters. A new filter is only stored, and draw swaps it in on the GL thread.
 * Texture coordinates for cropping and turning come from setVideoSize. draw also applies a
 * time-based fade by scaling the video's colour toward black. The caller must latch frames with
 * updateTexImage before draw.
 */
package com.linecorp.linesnapmovie.opengl.layer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.linecorp.linesnapmovie.opengl.filter.FilterRenderer;
import com.linecorp.linesnapmovie.opengl.filter.variant.NormalVariantFilter;
import com.linecorp.linesnapmovie.opengl.util.VideoClipHelper;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * The video layer of the preview: a SurfaceTexture that a player or the camera feeds, drawn
 * through the chosen filter, cropped and turned to the view, with a one-second fade in or out.
 */
public final class VideoSurfaceRenderer {

    private static final long FADE_MS = 1000L;

    private int width;
    private int height;
    private int textureId;
    private SurfaceTexture surfaceTexture;
    private FilterRenderer filter = new NormalVariantFilter();
    private FilterRenderer nextFilter;
    private FloatBuffer positions;
    private FloatBuffer coords;
    private ShortBuffer order;
    private final float[] transform = new float[16];
    /** -1 none, 0 fading in, 1 fading out. */
    private int fadeState = -1;
    private long fadeStart;

    public VideoSurfaceRenderer(Context context, int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void init() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        // A SurfaceTexture needs the external OES target, not GL_TEXTURE_2D.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        surfaceTexture = new SurfaceTexture(textureId);
        // Full-view quad; the crop is done through the texture coordinates instead.
        positions = Quad.positions(1f, 1f);
        coords = Quad.floats(Quad.FULL_COORDS);
        order = Quad.order();
        filter.setTextureId(textureId);
        filter.init();
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /** facing above 0 mirrors (front camera); rotate is the clip's display orientation. */
    public synchronized void setVideoSize(int videoWidth, int videoHeight, int facing, int rotate) {
        // Uses the view size held at this moment; a later setSize does not recompute these
        // coordinates.
        coords = Quad.floats(VideoClipHelper.getVideoPreviewTextureParams(videoWidth, videoHeight, width, height, facing, rotate));
    }

    public synchronized void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Applied with the next frame drawn, on the GL thread. */
    public synchronized void setFilter(FilterRenderer filter) {
        this.nextFilter = filter;
    }

    public synchronized void setFadeState(int fadeState) {
        this.fadeState = fadeState;
        this.fadeStart = System.currentTimeMillis();
    }

    public synchronized void draw() {
        // Filters own GL programs, so the swap happens here on the GL thread: the old filter is
        // released before the new one is bound to the same texture and initialised.
        if (nextFilter != null) {
            filter.release();
            filter = nextFilter;
            nextFilter = null;
            filter.setTextureId(textureId);
            filter.init();
        }
        // The SurfaceTexture's own transform for the latched frame, passed to the filter together
        // with the crop coordinates.
        surfaceTexture.getTransformMatrix(transform);
        GLES20.glViewport(0, 0, width, height);
        float alpha = 1f;
        if (fadeState != -1) {
            // For example, 250 ms after a fade in starts, progress is 0.25 and alpha is 0.25;
            // fading out, alpha is 0.75. After 1000 ms progress stays at 1, so a finished fade in
            // draws normally and a finished fade out stays at alpha 0.
            float progress = Math.min(1f, (System.currentTimeMillis() - fadeStart) / (float) FADE_MS);
            alpha = fadeState == 0 ? progress : 1f - progress;
        }
        if (alpha < 1f) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendColor(0f, 0f, 0f, alpha);
            // CONSTANT_ALPHA with ZERO writes the source times alpha and discards what was
            // underneath, so the video darkens toward black rather than blending with other
            // layers.
            GLES20.glBlendFunc(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ZERO);
        }
        filter.draw(textureId, positions, coords, transform, order, Quad.ORDER);
        // Unconditional, so blending is always off after the video is drawn.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void release() {
        filter.release();
        GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
    }
}
