/*
 * Draws one animated title as a textured quad over whatever is already in the frame buffer. The
 * constructor looks up the title's image resources, and init creates the GL texture and quad
 * buffers; init must run on the GL thread before draw. Each draw picks the current frame index,
 * either from the clock or from a counter. It uploads that image only when it differs from the one
 * already in the texture, then blends it over the picture. Once the index passes the frame count
 * the overlay stops; reset restarts playback and release frees the GL objects.
 */
package com.linecorp.linesnapmovie.opengl.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.linecorp.linesnapmovie.opengl.filter.standard.NormalFilter;
import com.linecorp.linesnapmovie.opengl.motiontext.MotionTextFactory;
import com.linecorp.linesnapmovie.opengl.motiontext.MotionTextFactory.MotionTextType;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.List;

/**
 * A motion title drawn over the video, centred and fitted to the picture: its frames play once at
 * 30 frames a second, a title of one still image shows for three seconds. In real time (the
 * preview) the frame follows the clock; otherwise (the encoder) each drawn frame advances it.
 */
public class ThemeOverlay {

    /**
     * Integer division gives 33 ms, so frames advance slightly faster than 30 a second: 100 ms
     * after the start the index is 100 / 33 = 3.
     */
    private static final long FRAME_MS = 1000L / 30;
    /**
     * Ninety frames at 30 a second is the three seconds a single-image title is shown.
     */
    private static final int STILL_FRAMES = 90;

    protected final Context context;
    protected final MotionTextType type;
    /**
     * May be null when the type has no images; playing then starts false and draw does nothing.
     */
    protected final List<Integer> resourceIds;
    private final boolean realtime;
    private final NormalFilter filter = new NormalFilter();
    private int width;
    private int height;
    private FloatBuffer positions;
    private FloatBuffer coords;
    private ShortBuffer order;
    private int textureId = 0;
    /**
     * Index of the image now in the texture; -1 so the first draw always uploads.
     */
    private int loadedFrame = -1;
    private int frame = 0;
    /**
     * Stays -1 until the first real-time draw, so the clock starts when the title is first drawn,
     * not when it is built.
     */
    private long startTime = -1;
    private boolean playing;

    public ThemeOverlay(Context context, MotionTextType type, int width, int height, boolean realtime) {
        this.context = context;
        this.type = type;
        this.resourceIds = MotionTextFactory.getResourceIds(type);
        this.realtime = realtime;
        this.width = width;
        this.height = height;
        this.playing = resourceIds != null;
    }

    public void init() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        coords = Quad.floats(Quad.BITMAP_COORDS);
        order = Quad.order();
        setSize(width, height);
        filter.init();
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        float imageWidth = MotionTextFactory.getWidth(type);
        float imageHeight = MotionTextFactory.getHeight(type);
        // Fits the image inside the view keeping its aspect, and the cap at 1 never enlarges it.
        // For example, a 640x360 image in a 320x320 view gives scale min(1, min(0.5, 0.889)) =
        // 0.5, so the quad is 320/320 = 1 by 180/320 = 0.5625 of the view.
        float scale = Math.min(1f, Math.min(width / imageWidth, height / imageHeight));
        positions = Quad.positions(imageWidth * scale / width, imageHeight * scale / height);
    }

    private int frameCount() {
        // For a still title the index runs up to 90 while the image stays at index 0.
        return resourceIds.size() > 1 ? resourceIds.size() : STILL_FRAMES;
    }

    /** The bitmap of a frame, as stored (no density scaling). */
    protected Bitmap loadFrame(int index) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return BitmapFactory.decodeResource(context.getResources(), resourceIds.get(index), options);
    }

    public void draw() {
        if (!playing) {
            return;
        }
        if (realtime) {
            long now = System.currentTimeMillis();
            if (startTime < 0) {
                startTime = now;
            }
            frame = (int) ((now - startTime) / FRAME_MS);
        }
        if (frame >= frameCount()) {
            playing = false;
            return;
        }
        // Clamps to the last image, so a single-image title uploads its bitmap once and afterwards
        // only redraws it.
        int image = Math.min(frame, resourceIds.size() - 1);
        if (image != loadedFrame) {
            Bitmap bitmap = loadFrame(image);
            // A null bitmap leaves the previous image in the texture; loadedFrame is still updated
            // so the same decode is not retried every frame.
            if (bitmap != null) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                // texImage2D has copied the pixels into GL, so the bitmap can be recycled at once.
                bitmap.recycle();
            }
            loadedFrame = image;
        }
        // Standard alpha blending lets the title's transparent parts show the video; blending is
        // turned off again afterwards so later draws are unaffected.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        filter.draw(textureId, positions, coords, null, order, Quad.ORDER);
        GLES20.glDisable(GLES20.GL_BLEND);
        // The encoder advances one image per drawn frame, so the title's timing follows the output
        // frame count rather than wall time.
        if (!realtime) {
            frame++;
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Whether there is a frame to draw. */
    public boolean isAvailable() {
        // False before init, since textureId is 0 until a texture is generated.
        return textureId != 0 && playing;
    }

    /** Plays again from the first frame. */
    public void reset() {
        frame = 0;
        startTime = -1;
        // Same rule as the constructor, so a title without images stays stopped.
        playing = resourceIds != null;
    }

    public void release() {
        filter.release();
        // Zeroing the id makes a second release skip deleting the texture again.
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
            textureId = 0;
        }
    }
}
