/*
 * Contract for every renderer the factory builds: lifecycle calls, plus a draw call taking
 * texture, vertex buffers, transform matrix and index order.
 */
package com.linecorp.linesnapmovie.opengl.filter;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public interface FilterRenderer {
    void prepare();

    void init();

    void release();

    void setTextureId(int textureId);

    boolean draw(int textureId, FloatBuffer glPositionBuffer, FloatBuffer glCoordBuffer, float[] transformMatrix, ShortBuffer drawOrderBuffer, short[] drawOrder);

}
