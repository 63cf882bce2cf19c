package com.linecorp.linesnapmovie.opengl.layer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Buffers of a rectangle drawn as two triangles: positions (2 floats a vertex) and texture
 * coordinates (4 floats a vertex, in VideoClipHelper's order: bottom-left, bottom-right, top-right,
 * top-left).
 */
final class Quad {

    /**
     * Two triangles that share the diagonal from vertex 0 to vertex 2.
     */
    static final short[] ORDER = {0, 1, 2, 0, 2, 3};
    /**
     * Each vertex is (s, t, 0, 1), so a texture matrix's translation applies through w.
     */
    static final float[] FULL_COORDS = {0f, 0f, 0f, 1f, 1f, 0f, 0f, 1f, 1f, 1f, 0f, 1f, 0f, 1f, 0f, 1f};
    /** For bitmaps, whose first row is the top of the picture. */
    static final float[] BITMAP_COORDS = {0f, 1f, 0f, 1f, 1f, 1f, 0f, 1f, 1f, 0f, 0f, 1f, 0f, 0f, 0f, 1f};

    static FloatBuffer floats(float[] values) {
        // Direct buffers in native byte order, as GL pointer calls require; each float takes 4
        // bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    static ShortBuffer order() {
        ShortBuffer buffer = ByteBuffer.allocateDirect(ORDER.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer.put(ORDER).position(0);
        return buffer;
    }

    /** A centred rectangle of half-extents hx, hy in clip space (the full view is 1, 1). */
    static FloatBuffer positions(float hx, float hy) {
        return floats(new float[] {-hx, -hy, hx, -hy, hx, hy, -hx, hy});
    }
}
