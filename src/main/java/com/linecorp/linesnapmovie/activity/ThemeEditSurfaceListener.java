/*
 * Surface listener for ThemeEditActivity's TextureView. When the surface becomes available, it
 * records its size in renderWidth and renderHeight, sets playOnResume and starts rendering. When
 * the surface is destroyed, it clears playOnResume.
 */
package com.linecorp.linesnapmovie.activity;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import jp.quatenex.app.util.AppLog;

final class ThemeEditSurfaceListener implements TextureView.SurfaceTextureListener
{
    final ThemeEditActivity themeEditActivity;

    ThemeEditSurfaceListener(final ThemeEditActivity themeEditActivity)
    {
        this.themeEditActivity = themeEditActivity;
    }

    @Override
    public final void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height)
    {
        // The size is taken only here; later size changes are logged but not written back.
        this.themeEditActivity.renderWidth = width;
        this.themeEditActivity.renderHeight = height;
        AppLog.debugWithTag("ThemeEditActivity", "render state trace -- > onSurfaceTextureAvailable : method enter !!!" + " mSurfaceWidth" + " = " + this.themeEditActivity.renderWidth + ", mSurfaceHeight = " + this.themeEditActivity.renderHeight);
        // Set before startRender, so the flag is already true when rendering begins.
        this.themeEditActivity.playOnResume = true;
        this.themeEditActivity.startRender();
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
    {
        AppLog.debugWithTag("ThemeEditActivity", "render state trace -- > onSurfaceTextureSizeChanged : method enter !!!");
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
    {
        AppLog.debugWithTag("ThemeEditActivity", "render state trace -- > onSurfaceTextureDestroyed : method enter !!!");
        this.themeEditActivity.playOnResume = false;
        // Returning true tells the TextureView to release the SurfaceTexture itself once this
        // callback returns.
        return true;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surface)
    {

    }
}
