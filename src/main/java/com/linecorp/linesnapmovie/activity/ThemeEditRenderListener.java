/*
 * Theme-ready callback for ThemeEditActivity. It posts a ThemeEditPostRunnable to the activity's
 * handler, but only while processing is false; otherwise the notification is dropped.
 */
package com.linecorp.linesnapmovie.activity;

import com.linecorp.linesnapmovie.opengl.render.VideoThemeRender;

final class ThemeEditRenderListener implements VideoThemeRender.ThemeReadyListener
{
    final ThemeEditActivity themeEditActivity;

    ThemeEditRenderListener(final ThemeEditActivity themeEditActivity)
    {
        this.themeEditActivity = themeEditActivity;
    }

    @Override
    public final void onReady()
    {
        if(!this.themeEditActivity.processing)
        {
            this.themeEditActivity.handler.post(new ThemeEditPostRunnable(this));
        }
    }
}
