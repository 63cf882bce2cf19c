/*
 * Compiles one shader program for each instance and draws an indexed quad through it, sampling
 * either a 2D or an external texture chosen at construction. prepare builds the program on the
 * first draw, or init builds it directly. Every draw sets the colour uniforms, binds the texture
 * and matrix, and points the attributes at the buffers before drawing. release deletes the
 * program, so a later draw compiles it again. All GL calls must run on the thread that owns the GL
 * context.
 */
package com.linecorp.linesnapmovie.opengl.filter.standard;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.linecorp.linesnapmovie.model.filterdef.FilterModel;
import com.linecorp.linesnapmovie.opengl.filter.FilterRenderer;
import com.linecorp.linesnapmovie.opengl.util.GLESUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Draws a texture through the colour adjustment of a FilterModel: channel gains, contrast,
 * brightness, saturation and a vignette. Positions are 2 floats a vertex, texture coordinates 4.
 * The standard filters read an RGBA texture (the encoder's decoded frames); the variant ones an
 * external OES texture (the player's SurfaceTexture).
 */
public class CommonFilter implements FilterRenderer {

    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoord;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "varying vec2 vTexCoord;\n"
            + "varying vec2 vPosition;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
            + "  vPosition = aPosition.xy;\n"
            + "}\n";

    /**
     * For each pixel the shader applies the gain, then contrast around 0.5 plus brightness, then a
     * blend toward luma by saturation, then the vignette. For a red of 0.6 with gain 1, contrast
     * 0.8 and brightness 0.1, the result is (0.6 - 0.5) * 0.8 + 0.5 + 0.1 = 0.68. The vignette
     * factor is 0 near the centre and reaches 1 toward the corners, where length is about 1.41, so
     * ToyFilter's 0.6 leaves the corners at 0.4 of their value. init fills %s with the sampler
     * type.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform %s uTexture;\n"
            + "uniform vec3 uGain;\n"
            + "uniform float uBrightness;\n"
            + "uniform float uContrast;\n"
            + "uniform float uSaturation;\n"
            + "uniform float uVignette;\n"
            + "varying vec2 vTexCoord;\n"
            + "varying vec2 vPosition;\n"
            + "void main() {\n"
            + "  vec4 color = texture2D(uTexture, vTexCoord);\n"
            + "  vec3 rgb = color.rgb * uGain;\n"
            + "  rgb = (rgb - 0.5) * uContrast + 0.5 + uBrightness;\n"
            + "  float luma = dot(rgb, vec3(0.299, 0.587, 0.114));\n"
            + "  rgb = mix(vec3(luma), rgb, uSaturation);\n"
            + "  rgb *= 1.0 - uVignette * smoothstep(0.5, 1.4, length(vPosition));\n"
            + "  gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n"
            + "}\n";

    /**
     * Column-major 4x4 identity, used when draw gets no transform, so texture coordinates pass
     * through unchanged.
     */
    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    private final FilterModel model;
    /**
     * Either GL_TEXTURE_2D or GL_TEXTURE_EXTERNAL_OES. It decides both the sampler type declared
     * in the shader and the target bound in draw.
     */
    private final int target;
    /**
     * 0 means the program is not compiled, and prepare then compiles it.
     */
    private int program = 0;
    /**
     * Fallback texture, -1 until setTextureId is called.
     */
    private int textureId = -1;

    public CommonFilter(Context context, FilterModel model) {
        // The context is not kept, and filters built this way bind GL_TEXTURE_2D.
        this(model, GLES20.GL_TEXTURE_2D);
    }

    protected CommonFilter(FilterModel model, int target) {
        this.model = model;
        this.target = target;
    }

    /** Compiles the program; runs on the GL thread. */
    @Override
    public void init() {
        // The extension directive has to come before any other statement, so it is placed ahead of
        // the precision line.
        boolean external = target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        String fragment = (external ? "#extension GL_OES_EGL_image_external : require\n" : "")
                + String.format(FRAGMENT_SHADER, external ? "samplerExternalOES" : "sampler2D");
        program = GLESUtils.loadProgram(VERTEX_SHADER, fragment);
    }

    /** Makes the program current and sets the filter's colour parameters. */
    @Override
    public void prepare() {
        // Compiling here means a filter created off the GL thread builds its program on first use
        // there.
        if (program == 0) {
            init();
        }
        GLES20.glUseProgram(program);
        // Uniform locations are looked up by name on every call rather than cached.
        GLES20.glUniform3f(GLES20.glGetUniformLocation(program, "uGain"), model.red, model.green, model.blue);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uBrightness"), model.brightness);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uContrast"), model.contrast);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uSaturation"), model.saturation);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uVignette"), model.vignette);
    }

    @Override
    public void release() {
        // Resetting to 0 makes a later prepare recompile instead of using a deleted id.
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    /** The texture drawn when draw() is given none (a negative id). */
    @Override
    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    @Override
    public boolean draw(int textureId, FloatBuffer glPositionBuffer, FloatBuffer glCoordBuffer, float[] transformMatrix,
            ShortBuffer drawOrderBuffer, short[] drawOrder) {
        prepare();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // A negative id falls back to the texture given to setTextureId.
        GLES20.glBindTexture(target, textureId >= 0 ? textureId : this.textureId);
        // Sampler unit 0 matches the glActiveTexture call above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false,
                transformMatrix != null ? transformMatrix : IDENTITY, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int coord = GLES20.glGetAttribLocation(program, "aTexCoord");
        // glVertexAttribPointer and glDrawElements read from each buffer's current position, so
        // all three buffers are rewound in case an earlier reader moved them.
        glPositionBuffer.position(0);
        glCoordBuffer.position(0);
        drawOrderBuffer.position(0);
        GLES20.glEnableVertexAttribArray(position);
        // Positions are 2 floats per vertex and texture coordinates 4, tightly packed with stride
        // 0. Quad's buffers use this layout.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, glPositionBuffer);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glVertexAttribPointer(coord, 4, GLES20.GL_FLOAT, false, 0, glCoordBuffer);
        // The index count comes from the array length, 6 for two triangles, and the buffer must
        // hold those same indices.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawOrderBuffer);
        // Disabled so a later program does not read these arrays.
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
        return true;
    }
}
