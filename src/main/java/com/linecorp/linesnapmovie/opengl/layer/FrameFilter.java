/*
 * Keeps one uploaded frame texture and one active filter, and each drawFrame draws that texture
 * into a viewport rectangle of the output. initBuffers must run on the GL thread before the first
 * drawFrame. A filter passed to setNextFilter replaces the current one at the start of the next
 * drawFrame, after the old one is released. startFading and finishFading switch a fade whose level
 * advances once per drawFrame.
 */
package com.linecorp.linesnapmovie.opengl.layer;

import android.content.Context;
import android.opengl.GLES20;

import com.linecorp.linesnapmovie.model.FrameData;
import com.linecorp.linesnapmovie.opengl.filter.FilterRenderer;
import com.linecorp.linesnapmovie.opengl.filter.standard.NormalFilter;
import com.linecorp.linesnapmovie.opengl.util.GLESUtils;
import com.linecorp.linesnapmovie.opengl.util.VideoClipHelper;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Draws the encoder's decoded frames into the output frame through the chosen filter, cropped and
 * turned to the output, with a fade in or out over 30 frames.
 */
public final class FrameFilter {

    private static final int FADE_FRAMES = 30;

    private final int width;
    private final int height;
    /**
     * Starts neutral, so drawing works before any filter is chosen.
     */
    private FilterRenderer filter = new NormalFilter();
    private FilterRenderer nextFilter;
    private FloatBuffer positions;
    private FloatBuffer coords;
    private ShortBuffer order;
    /**
     * -1 until the first loadFrameTexture. Until then draw falls back to the filter's own texture.
     */
    private int textureId = -1;
    private int textureWidth;
    private int textureHeight;
    private int clipX, clipY, clipWidth, clipHeight;
    /** -1 none, 0 fading in, 1 fading out. */
    private int fadeType = -1;
    /**
     * fadeAlpha counts this up by one on each drawFrame, capped at FADE_FRAMES.
     */
    private int fadeFrame;

    public FrameFilter(Context context, int width, int height) {
        this.width = width;
        this.height = height;
        // The viewport defaults to the whole output.
        setClipRange(0, 0, width, height);
    }

    public void initBuffers() {
        positions = Quad.positions(1f, 1f);
        coords = Quad.floats(Quad.FULL_COORDS);
        order = Quad.order();
        filter.init();
    }

    /** Applied with the next frame drawn, on the GL thread. */
    public void setNextFilter(FilterRenderer filter) {
        this.nextFilter = filter;
    }

    public void setClipRange(int x, int y, int w, int h) {
        clipX = x;
        clipY = y;
        clipWidth = w;
        clipHeight = h;
    }

    /**
     * The clip's frames arrive already mirrored, so only the crop to the output and the rotation
     * are applied.
     */
    public void setVideoSize(int videoWidth, int videoHeight, int rotation) {
        // Replaces the full-frame coordinates set in initBuffers, so it must be called after
        // initBuffers or the crop is lost.
        coords = Quad.floats(VideoClipHelper.getVideoPreviewTextureParams(videoWidth, videoHeight, width, height, 0, rotation));
    }

    public void loadFrameTexture(FrameData frame) {
        // On a size change the old texture is deleted and -1 is passed to loadTexture instead of
        // the old id.
        if (textureId != -1 && (frame.getWidth() != textureWidth || frame.getHeight() != textureHeight)) {
            GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
            textureId = -1;
        }
        // Rewound so the upload starts at the first pixel, whatever an earlier reader did.
        frame.getPixels().position(0);
        textureId = GLESUtils.loadTexture(frame.getPixels(), frame.getWidth(), frame.getHeight(), textureId);
        textureWidth = frame.getWidth();
        textureHeight = frame.getHeight();
    }

    public void drawFrame() {
        // The swap happens here on the GL thread, so the old program is deleted and the new one
        // compiled in the context that uses them.
        if (nextFilter != null) {
            filter.release();
            filter = nextFilter;
            nextFilter = null;
            filter.init();
        }
        GLES20.glViewport(clipX, clipY, clipWidth, clipHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Called once per drawFrame, because each call advances the fade.
        float alpha = fadeAlpha();
        if (alpha < 1f) {
            // With GL_CONSTANT_ALPHA and GL_ZERO the result is the filtered colour times alpha,
            // ignoring what was cleared. At frame 15 of a fade-in, alpha is 0.5, which halves
            // every channel.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendColor(0f, 0f, 0f, alpha);
            GLES20.glBlendFunc(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ZERO);
        }
        filter.draw(textureId, positions, coords, null, order, Quad.ORDER);
        // Disabled every time, so blending never carries over to the next layer.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    private float fadeAlpha() {
        if (fadeType == -1) {
            return 1f;
        }
        // The first faded frame is already 1/30, not 0. Once at 30, a fade-in stays fully visible
        // and a fade-out stays black until finishFading.
        fadeFrame = Math.min(fadeFrame + 1, FADE_FRAMES);
        float progress = fadeFrame / (float) FADE_FRAMES;
        // Any type other than 0 fades out.
        return fadeType == 0 ? progress : 1f - progress;
    }

    public void startFading(int type) {
        fadeType = type;
        fadeFrame = 0;
    }

    public void finishFading() {
        fadeType = -1;
    }

    public void release() {
        filter.release();
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
            textureId = -1;
        }
    }
}
