/*
 * Plays a MediaPlayer into a GLSurfaceView by routing its output through a SurfaceTexture bound to
 * an external OES texture. onSurfaceCreated builds the texture, the SurfaceTexture, the video
 * layer and a background layer, then prepares and starts playback. onFrameAvailable only flags new
 * frames. onDrawFrame, on the GL thread, latches the newest frame and draws the video layer
 * followed by the background layer. setMediaPlayer must be called before the surface is created,
 * since onSurfaceCreated uses the player.
 */
package com.linecorp.linesnapmovie.opengl.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import com.linecorp.linesnapmovie.opengl.layer.BackgroundRenderer;
import com.linecorp.linesnapmovie.opengl.layer.SurfaceTextureLayer;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.quatenex.app.util.AppLog;

public final class VideoViewRenderer
   implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {

    private boolean          frameAvailable = false;
    private MediaPlayer      mediaPlayer;
    private SurfaceTexture   surfaceTexture;
    private int              textureId;
    private SurfaceTextureLayer  videoTexture = null;
    private Context          context          = null;
    private BackgroundRenderer background      = null;

    public VideoViewRenderer(final Context c) { this.context = c; }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        AppLog.debugWithTag("VideoViewRender", "TextureSurface frame trace -- > onFrameAvailable : OK !!! ");
        // Called off the GL thread, so it only sets the flag, under the lock onDrawFrame reads it
        // with. The texture is updated in onDrawFrame.
        synchronized (this) { frameAvailable = true; }
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        AppLog.debugWithTag("VideoViewRender", "GL Surface state trace -- > onDrawFrame : OK !!! ");
        AppLog.debugWithTag("VideoViewRender", "GLRender trace -- > onDrawFrame : draw !!!  updateSurface = "
                + String.valueOf(frameAvailable));
        // updateTexImage must run on the thread owning the GL context, so the latch happens here.
        // The flag is reset under the same lock so a frame signalled meanwhile is not lost.
        synchronized (this) {
            if (frameAvailable) {
                surfaceTexture.updateTexImage();
                frameAvailable = false;
            }
        }
        
        // Clears to fully transparent black before each frame.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (videoTexture != null) {
            videoTexture.drawFrame();
        }
        // Drawn after the video layer, so it composites on top of it.
        background.draw();
        // Blocks until all GL commands for this frame have completed.
        GLES20.glFinish();
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
    	// Maps rendering to the whole surface at its current size.
    	gl.glViewport(0, 0, width, height);
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
    	AppLog.debugWithTag("VideoViewRender", "GL Surface state trace -- > onSurfaceCreated : OK !!! ");
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        this.textureId = textures[0];
        // Video frames can only be sampled through the external OES target, not GL_TEXTURE_2D.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.textureId);
        int glError;
        if ((glError = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("glBindTexture mTextureID").append(": glError ").append(glError);
            AppLog.errorWithTag("VideoViewRender", stringBuilder.toString());
            throw new RuntimeException(stringBuilder.toString());
        }

        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        // On a surface re-creation, the earlier SurfaceTexture is released before a new one is
        // bound to the new texture id.
        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
        }
        this.surfaceTexture = new SurfaceTexture(this.textureId);
        this.surfaceTexture.setOnFrameAvailableListener(this);
        
        try {
            Surface surface = new Surface(this.surfaceTexture);
            mediaPlayer.setSurface(surface);                           // The media player will hold a reference
            mediaPlayer.setScreenOnWhilePlaying(true);

            mediaPlayer.setLooping(false);
            surface.release();
            this.videoTexture = new SurfaceTextureLayer(context, textureId);
            this.videoTexture.initGlResources();
            this.videoTexture.setSurfaceTexture(this.surfaceTexture);
            mediaPlayer.prepare();
            // Discards any frame signal raised during setup so drawing starts from frames produced
            // after start.
            synchronized (this) { frameAvailable = false; }
            mediaPlayer.start();
        } catch (IOException ioe) {
            // On prepare failure, or any other exception, setup continues without playback, and
            // the background is still created below.
            AppLog.errorWithTag("VideoViewRender", "media player prepare failed");
        }
        catch (Throwable t) { t.printStackTrace(); }

        this.background = new BackgroundRenderer(this.context, 200, 200);
        this.background.init();
    }

    /**
     * Must be set before the GL surface is created.
     */
    public final void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }
}
