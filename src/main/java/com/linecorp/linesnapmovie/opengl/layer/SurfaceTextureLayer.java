/*
 * Draws an external texture over the whole view through a neutral filter, applying the
 * SurfaceTexture's transform on each frame. initGlResources must run on the GL thread, and
 * setSurfaceTexture must be called before drawFrame.
 */
package com.linecorp.linesnapmovie.opengl.layer;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.linecorp.linesnapmovie.opengl.filter.variant.NormalVariantFilter;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Draws a SurfaceTexture's current image over the whole view.
 */
public final class SurfaceTextureLayer {

    private final int textureId;
    private final NormalVariantFilter filter = new NormalVariantFilter();
    /**
     * Reused on every frame instead of being allocated again.
     */
    private final float[] transform = new float[16];
    private SurfaceTexture surfaceTexture;
    private FloatBuffer positions;
    private FloatBuffer coords;
    private ShortBuffer order;

    public SurfaceTextureLayer(Context context, int textureId) {
        this.textureId = textureId;
    }

    public void initGlResources() {
        positions = Quad.positions(1f, 1f);
        coords = Quad.floats(Quad.FULL_COORDS);
        order = Quad.order();
        filter.init();
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    public void drawFrame() {
        // Reads the matrix for the image currently latched. This class never calls updateTexImage,
        // so the caller decides which image is drawn.
        surfaceTexture.getTransformMatrix(transform);
        filter.draw(textureId, positions, coords, transform, order, Quad.ORDER);
    }
}
